/*
 * Extends the plug info with the F1 box's live readings and its threshold settings. It also
 * supplies a generator that builds a WunengF1PdxDev, which is why the module registers this type
 * without a generator of its own.
 */
package com.galmevo.wuneng.data;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wuneng.dev.WunengF1PdxDev;

/**
 * F1 配电箱信息: besides the plug's, the present current (mA), load (W) and voltage (V), and the
 * load (W) and current (A) thresholds that cut the power.
 */
public class WunengF1PdxInfo extends WunengInfo {
    public int mCurrentMilCurrent;
    public int mCurrentMilPower;
    public int mCurrentMilVoltage;
    public boolean mLoadThresholdEnable;
    public int mLoadThreshold;
    public boolean mCurrentThresholdEnable;
    public int mCurrentThreshold;

    public WunengF1PdxInfo() {
        // The generator casts back to WunengF1PdxInfo, which holds because this constructor is the
        // one that creates it.
        super(new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new WunengF1PdxDev((WunengF1PdxInfo) info);
            }
        });
    }

    public static String[] memberSequence() {
        // Lists the parent's seven names first, then the F1 fields, so the copy order stays parent
        // first.
        return new String[]{"mDigest", "mCommonInfo", "mEplug", "mElecricInfo", "mErrInfo",
                "mTimerInfo", "mSupportHisRecd", "mCurrentMilCurrent", "mCurrentMilPower",
                "mCurrentMilVoltage", "mLoadThresholdEnable", "mLoadThreshold",
                "mCurrentThresholdEnable", "mCurrentThreshold"};
    }

    public boolean isLoadThresholdEnable() {
        return mLoadThresholdEnable;
    }

    public int getLoadThreshold() {
        return mLoadThreshold;
    }

    public boolean isCurrentThresholdEnable() {
        return mCurrentThresholdEnable;
    }

    public int getCurrentThreshold() {
        return mCurrentThreshold;
    }

    @Override
    public WunengF1PdxInfo clone() {
        return (WunengF1PdxInfo) super.clone();
    }
}
