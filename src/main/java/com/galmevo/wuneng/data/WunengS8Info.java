/*
 * Extends the plug info for the S8 with room readings, the driven air conditioner's info, the
 * power limit and the display settings. It also supplies a generator that builds a WunengS8Dev for
 * the module's sub-type 135.
 */
package com.galmevo.wuneng.data;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wuneng.dev.WunengS8Dev;

/**
 * S8 插座信息: besides the plug's, the room's temperature (whole degrees and tenths) and
 * humidity, the air conditioner it drives, the load (mW), the limit reminder and the display.
 */
public class WunengS8Info extends WunengInfo {
    public ClibCmacInfo mCmacInfo;
    public boolean mSupportAlarmConfig;
    public boolean mSupportShowLcd;
    public float mHumidity;
    public byte mRoomTemp;
    /**
     * Tenths of the room temperature; for example, mRoomTemp 25 with mRoomTempDot 3 reads as 25.3
     * degrees.
     */
    public byte mRoomTempDot;
    public ClibWunengAlarmLimit mAlarmLimit;
    /** 显示屏显示项的位 */
    public byte mLcdShowMask;
    public int mCurrentMilPower;

    public WunengS8Info() {
        super(new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new WunengS8Dev((WunengS8Info) info);
            }
        });
    }

    public static String[] memberSequence() {
        // The parent's seven names come first, then the S8 fields, following the native copy
        // order.
        return new String[]{"mDigest", "mCommonInfo", "mEplug", "mElecricInfo", "mErrInfo",
                "mTimerInfo", "mSupportHisRecd", "mCmacInfo", "mSupportAlarmConfig", "mSupportShowLcd",
                "mHumidity", "mRoomTemp", "mRoomTempDot", "mAlarmLimit", "mLcdShowMask", "mCurrentMilPower"};
    }

    @Override
    public WunengS8Info clone() {
        // The parent clone copies the plug state; the air conditioner info and the alarm limit are
        // then cloned so the copy has its own. Null ones stay null.
        WunengS8Info info = (WunengS8Info) super.clone();
        try {
            info.mCmacInfo = mCmacInfo == null ? null : mCmacInfo.clone();
            info.mAlarmLimit = mAlarmLimit == null ? null : mAlarmLimit.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }
}
