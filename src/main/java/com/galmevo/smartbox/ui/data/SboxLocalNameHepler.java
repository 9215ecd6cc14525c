package com.galmevo.smartbox.ui.data;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;

/**
 * Names of a smart box's paired remotes and remote keys, kept on the phone by line, remote id and
 * key id. The box's reset count is part of each name's key, so names given before a reset are
 * no longer found.
 */
public class SboxLocalNameHepler {
    private static final String CONFIG_FILE_NAME = "sbox_local_name";

    private final ISharedPrf mSharedPrf;
    private final String mPrefix;

    /**
     * @param sn       the box's sn
     * @param validNum the box's reset count
     */
    public SboxLocalNameHepler(String sn, int validNum) {
        mSharedPrf = StoreManager.getInstance().getCustomSharedPrfInterface(CONFIG_FILE_NAME);
        mPrefix = sn + "_" + validNum + "_";
    }

    public String getRemoteName(byte lineIndex, int rmtId) {
        return mSharedPrf.take(mPrefix + lineIndex + "_" + rmtId, (String) null);
    }

    public void setRemoteName(byte lineIndex, int rmtId, String name) {
        mSharedPrf.save(mPrefix + lineIndex + "_" + rmtId, name);
    }

    public String getKeyName(byte lineIndex, int rmtId, byte keyId) {
        return mSharedPrf.take(mPrefix + lineIndex + "_" + rmtId + "_" + keyId, (String) null);
    }

    public void setKeyName(byte lineIndex, int rmtId, byte keyId, String name) {
        mSharedPrf.save(mPrefix + lineIndex + "_" + rmtId + "_" + keyId, name);
    }
}
