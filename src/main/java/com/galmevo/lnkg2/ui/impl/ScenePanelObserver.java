/*
 * Callback through which a listener learns a scene panel's enabled state changed.
 */
package com.galmevo.lnkg2.ui.impl;

public interface ScenePanelObserver {

    void notifyScenePanelChanged(boolean enabled);
}
