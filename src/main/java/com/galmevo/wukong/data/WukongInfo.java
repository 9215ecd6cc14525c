/*
 * Holds one wukong's state as the native library fills it: work state, custom keys, capability
 * flags, shortcut power, timers, electricity and 24-hour records, with memberSequence naming the
 * fields in order. clone deep-copies every nested object, so a copy can be changed without
 * touching the original. createDevInterface hands this info to the generator given at
 * construction, which is how one info class yields either device type. getDevAppliTypeData reports
 * true only when the device is online and its cached power is on.
 */
package com.galmevo.wukong.data;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Wukong (Wi-Fi aircon companion) info. The generator makes the device object (WukongDev or
 * WukongENHDev).
 */
public class WukongInfo extends WifiDevInfo {
    public ClibWukongWorkState mWorkState;
    public ClibWukongIrKey[] mIrKeys;
    /** The most custom keys it can keep */
    public byte mMaxKeyNum;
    public boolean mSupportControl;
    public boolean mSupportSnapshotLearn;
    public boolean mSupportHour24Curve;
    public boolean mSupportHisRecd;
    /** Same code for power */
    public boolean mSameCodePower;
    /** Same code for swing */
    public boolean mSameCodeWindDirect;
    public boolean mIsSupportShortcutPower;
    public ClibShortcutPower mShortcutPower;
    public WukongTimerInfo mTimerInfo;
    /** Its electricity, null when the device keeps none */
    public ElectricInfo mElecricInfo;
    /** Its 24-hour records, for the 24 hour curve; null when it keeps none */
    public ClibCmacInfo mCmacInfo;

    private final DevGenerator mDevGenerator;

    public WukongInfo(@NonNull DevGenerator devGenerator) {
        mDevGenerator = devGenerator;
    }

    public static String[] memberSequence() {
        // Names are the field names as declared, starting with the inherited mDigest and
        // mCommonInfo.
        return new String[]{"mDigest", "mCommonInfo", "mWorkState", "mIrKeys", "mMaxKeyNum", "mSupportControl",
                "mSupportSnapshotLearn", "mSupportHour24Curve", "mSupportHisRecd", "mSameCodePower",
                "mSameCodeWindDirect", "mIsSupportShortcutPower", "mShortcutPower", "mTimerInfo", "mElecricInfo",
                "mCmacInfo"};
    }

    @Override
    public WukongInfo clone() {
        // super.clone gives a shallow copy; the lines below replace each nested reference with its
        // own copy.
        WukongInfo info = (WukongInfo) super.clone();
        try {
            info.mWorkState = mWorkState == null ? null : mWorkState.clone();
            if (mIrKeys != null) {
                // Cloning the array copies only the references, so the loop then clones each key.
                info.mIrKeys = mIrKeys.clone();
                for (int i = 0; i < mIrKeys.length; i++) {
                    info.mIrKeys[i] = mIrKeys[i].clone();
                }
            }
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
            info.mElecricInfo = mElecricInfo == null ? null : mElecricInfo.clone();
            info.mCmacInfo = mCmacInfo == null ? null : mCmacInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // The generator receives this info, so the device object reads the same instance.
        return mDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // False when offline, even if the cached work state says the aircon is on.
        data.setData(isOnline() && mWorkState != null && mWorkState.isOnoff());
    }
}
