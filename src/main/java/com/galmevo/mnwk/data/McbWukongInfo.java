/*
 * Holds the cached state of one mini wukong, which the native library fills, and decides which
 * device object wraps it. clone replaces each nested state object with its own clone, so a copy's
 * nested objects are separate from this one's. createDevInterface uses the generator given at
 * construction, or falls back to McbWukongSlave when there is none.
 */
package com.galmevo.mnwk.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Mini wukong (gateway sub-device) info. Without a generator it makes a McbWukongSlave.
 */
public class McbWukongInfo extends McbSlaveInfo {
    public ClibMcbWkNormalStat mMcbWkNormalStat;
    public ClibMcbWkWorkStat mMcbWkWorkStat;
    public ClibMcbWkAdjust mMcbWkAdjust;
    public boolean mIsSupportShortcutPower;
    public ClibShortcutPower mShortcutPower;
    public OnoffTimerInfo mTimerInfo;

    /**
     * Null selects the default McbWukongSlave in createDevInterface.
     */
    private final DevGenerator mDevGenerator;

    public McbWukongInfo() {
        this(null);
    }

    public McbWukongInfo(DevGenerator devGenerator) {
        mDevGenerator = devGenerator;
    }

    public static String[] memberSequence() {
        // The names start with mDigest and mCommonInfo, which are not declared here, followed by
        // this class's fields in declaration order; mDevGenerator is left out.
        return new String[]{"mDigest", "mCommonInfo", "mMcbWkNormalStat", "mMcbWkWorkStat", "mMcbWkAdjust",
                "mIsSupportShortcutPower", "mShortcutPower", "mTimerInfo"};
    }

    @Override
    public McbWukongInfo clone() {
        McbWukongInfo info = (McbWukongInfo) super.clone();
        try {
            info.mMcbWkNormalStat = mMcbWkNormalStat == null ? null : mMcbWkNormalStat.clone();
            info.mMcbWkWorkStat = mMcbWkWorkStat == null ? null : mMcbWkWorkStat.clone();
            info.mMcbWkAdjust = mMcbWkAdjust == null ? null : mMcbWkAdjust.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return mDevGenerator != null ? mDevGenerator.createDevInterface(this) : new McbWukongSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound slave leaves data untouched.
        if (isUnbindStat()) {
            return;
        }
        // Reports on only when the device is online, the work state exists and its power flag is
        // set; a missing work state counts as off.
        data.setData(isOnline() && mMcbWkWorkStat != null && mMcbWkWorkStat.getOnoff());
    }
}
