/*
 * Shared info for every plug type: nested state objects copied from native code and a generator
 * chosen at registration. The generator decides which device class createDevInterface builds. The
 * class also has the hooks that show the plug as an appliance and key its dictionary data by
 * serial number.
 */
package com.galmevo.wuneng.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibDevErrInfo;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * 插座信息: the plug's state, electricity, pushed errors and timers. The generator makes the
 * device object of the plug's kind.
 */
public class WunengInfo extends WifiDevInfo implements DictInterface {
    public ClibWuneng mEplug;
    public ElectricInfo mElecricInfo;
    public ClibDevErrInfo mErrInfo;
    public WunengTimerInfo mTimerInfo;
    public boolean mSupportHisRecd;

    /**
     * Final and set only in the constructor; subclasses pass their own generator through super.
     */
    private final DevGenerator mDevGenerator;

    public WunengInfo(@NonNull DevGenerator devGenerator) {
        mDevGenerator = devGenerator;
    }

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mEplug", "mElecricInfo", "mErrInfo",
                "mTimerInfo", "mSupportHisRecd"};
    }

    public boolean isSupportHisRecd() {
        return mSupportHisRecd;
    }

    @Override
    public WunengInfo clone() {
        WunengInfo info = (WunengInfo) super.clone();
        try {
            info.mEplug = mEplug == null ? null : mEplug.clone();
            info.mElecricInfo = mElecricInfo == null ? null : mElecricInfo.clone();
            info.mErrInfo = mErrInfo == null ? null : mErrInfo.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // Hands this info to the generator, so the device object matches the registered sub-type;
        // for example, a generator from WunengS8Info builds a WunengS8Dev.
        return mDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Reports on only when the device is online, its state exists and says on; an offline
        // plug, or one whose state is not filled yet, reads as off.
        data.setData(isOnline() && mEplug != null && mEplug.isOnoff());
    }

    @Override
    public String[] getDictKeys() {
        // A single dictionary key, the default key derived from the serial number.
        return new String[]{DictUtils.getDefaultKey(getSn())};
    }

    @Override
    public int getDictValidNum() {
        return UiUtils.Dev.getDevResetNum(getHandle());
    }
}
