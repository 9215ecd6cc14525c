/*
 * Carries a smart box's data and connects it to the rest of the app. clone deep-copies the box
 * state, and createDevInterface builds the SmartBoxSlave. The dictionary methods supply the single
 * serial-based key under which line names are stored, plus the valid number that goes with it. The
 * native methods send line, all-line and pairing commands by device handle.
 */
package com.galmevo.smartbox.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * 网关子设备－智能盒: its lines' state and paired remotes; the lines' names are kept in the
 * device dictionary.
 */
public class SmartBoxInfo extends McbSlaveInfo implements DictInterface {
    public ClibSmartBox mSmartBox;

    public static String[] memberSequence() {
        // Names the fields in order: the inherited digest and common info first, then the box
        // state.
        return new String[]{"mDigest", "mCommonInfo", "mSmartBox"};
    }

    @Override
    public SmartBoxInfo clone() {
        SmartBoxInfo info = (SmartBoxInfo) super.clone();
        try {
            // If copying fails, the exception is only printed and the field keeps whatever
            // super.clone left in it.
            info.mSmartBox = mSmartBox == null ? null : mSmartBox.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new SmartBoxSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline() && mSmartBox != null && mSmartBox.mLineStat != 0);
    }

    @Override
    public String[] getDictKeys() {
        // One key per device, built from the serial number; SmartBoxSlave reads and writes line
        // names under the same key.
        return new String[]{DictUtils.getDefaultKey(getSn())};
    }

    @Override
    public int getDictValidNum() {
        // The valid number is the device's reset count, looked up by handle.
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    /** 单路开关 */
    public static native int jniCtrlLine(int handle, byte index, boolean onoff);

    /** 全开/全关 */
    public static native int jniCtrlAll(int handle, boolean onoff);

    /** 开始为一路对码 */
    public static native int jniPairLine(int handle, byte index);
}
