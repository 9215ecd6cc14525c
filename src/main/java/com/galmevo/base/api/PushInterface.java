package com.galmevo.base.api;

import android.os.Bundle;

/**
 * Opens the page that a push message or a shortcut asks for.
 */
public interface PushInterface {
    /**
     * @param data the extras of the push or shortcut
     * @return true when a page was opened
     */
    boolean shortcutEnterance(Bundle data);
}
