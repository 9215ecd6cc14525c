/*
 * Keeps the scene panel's state for the gateway slave framework and gives the device dictionary
 * one key, built from the serial number, with values tagged by the device's reset number.
 * createDevInterface makes the device through the generator given at construction, or a
 * ScpnCpSlave when there is none. clone deep-copies the state so copies can be changed apart.
 */
package com.galmevo.scpn.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * 场景面板（网关子设备）信息：面板状态和各按键。按键名字存在设备词典里。
 * Without a generator it makes a ScpnCpSlave.
 */
public class ScpnInfo extends McbSlaveInfo implements DictInterface {
    /**
     * Null until filled; ScpnCpSlave checks it for null before each read.
     */
    public CLibScpnState mState;

    /**
     * May be null: the no-argument constructor passes null, which selects ScpnCpSlave.
     */
    private final DevGenerator mDevGenerator;

    public ScpnInfo() {
        this(null);
    }

    public ScpnInfo(DevGenerator devGenerator) {
        mDevGenerator = devGenerator;
    }

    public static String[] memberSequence() {
        return new String[]{ "mDigest", "mCommonInfo", "mState" };
    }

    @Override
    public String[] getDictKeys() {
        // Only the default key of this serial number is named, under which ScpnCpSlave writes each
        // key's name by key id.
        return new String[]{ DictUtils.getDefaultKey(getSn()) };
    }

    @Override
    public int getDictValidNum() {
        // The reset number is sent with each dictionary value that setKeyName writes.
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    @Override
    public ScpnInfo clone() {
        ScpnInfo info = (ScpnInfo) super.clone();
        try {
            // A failed copy of the state is printed and the clone is returned with whatever
            // super.clone left in mState.
            info.mState = mState == null ? null : mState.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return mDevGenerator != null ? mDevGenerator.createDevInterface(this) : new ScpnCpSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
    }
}
