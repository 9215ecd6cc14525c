package com.galmevo.commonaircon.ui.match.impl;

/**
 * A device whose air-conditioner IR code can be matched.
 */
public interface CmacCodeMatchImpl {
    /**
     * @return the device's code match
     */
    CmacCodeMatchInterface getCodeMatchInterface();
}
