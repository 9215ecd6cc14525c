package com.galmevo.decouple.lnkg.data;

/**
 * One key of a scene panel.
 */
public class LnkgPanelKey {
    public int mKeyId;
    public String mName;
}
