/*
 * Switch-panel info for the mutual-control model, which adds the key configurations and the
 * bound-keys value to the parent's fields. It always creates a SwitchPanelHkSlave and ignores any
 * generator. Its clone extends the parent's copy to the key array.
 */
package com.galmevo.switchpanel.data.hk;

import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.dev.hk.SwitchPanelHkSlave;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 互控开关面板信息：开关面板信息加上互控按键
 */
public class SwitchPanelHkInfo extends SwitchPanelInfo {
    public ClibSwitchHkKey[] mHkKeys;
    /** 已绑定互控的按键 */
    public byte mHkKeyBind;

    public static String[] memberSequence() {
        return new String[]{ "mDigest", "mCommonInfo", "mSwitchPanel", "mTimerInfo", "mHkKeys", "mHkKeyBind" };
    }

    @Override
    public SwitchPanelHkInfo clone() {
        SwitchPanelHkInfo info = (SwitchPanelHkInfo) super.clone();
        try {
            // The array is copied first and then each slot is replaced with its clone, so the copy
            // shares no key objects; null slots stay null, and a null array stays shared as null.
            if (mHkKeys != null) {
                info.mHkKeys = mHkKeys.clone();
                for (int i = 0; i < mHkKeys.length; i++) {
                    info.mHkKeys[i] = mHkKeys[i] == null ? null : mHkKeys[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new SwitchPanelHkSlave(this);
    }
}
