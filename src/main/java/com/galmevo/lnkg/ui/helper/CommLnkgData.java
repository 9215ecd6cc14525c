package com.galmevo.lnkg.ui.helper;

import android.os.Bundle;

/**
 * The page arguments shared by the linkage rule pages.
 */
public final class CommLnkgData {
    public static final String KEY_ACTION = "key.linkage.action";
    public static final String KEY_TYPE = "key.linkage.type";
    public static final String KEY_UID = "key.linkage.uid";
    public static final String KEY_AID = "key.linkage.aid";

    /** Page action: a new rule or rule item */
    public static final byte ACTION_ADD = 1;
    /** Page action: an existing rule or rule item */
    public static final byte ACTION_EDIT = 2;

    /** Item type: a trigger device ("if") */
    public static final byte TYPE_TRIGGER = 1;
    /** Item type: an executing device ("then") */
    public static final byte TYPE_EXEC = 2;

    /** Request code of the pages that hand back a cached rule item */
    public static final int REQUEST_CODE_ACTION = 4094;

    private CommLnkgData() {
    }

    /**
     * A page bundle with the title bar shown, the action and the item type.
     */
    public static Bundle buildLnkgBundle(byte action, byte type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putByte(KEY_ACTION, action);
        bundle.putByte(KEY_TYPE, type);
        return bundle;
    }
}
