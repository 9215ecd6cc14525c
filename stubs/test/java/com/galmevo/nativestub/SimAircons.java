package com.galmevo.nativestub;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.data.KxmAirconInfo;
import com.galmevo.kxmaircon.data.KxmAirconTimerInfo;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.data.LkAirconInfo;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.data.ClibMcbWkNormalStat;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.data.ClibWukongWorkState;
import com.galmevo.wukong.data.WukongInfo;
import com.galmevo.wukong.data.WukongTimerInfo;
import com.galmevo.ymtaircon.YmtAirconModule;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.data.YmtAirconInfo;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * Wi-Fi air conditioners (kxm, ymt, lk, wukong) and mini wukong slaves, filled after the device's
 * common info.
 * Each one is on, cooling (mode 1) at 26 degrees in a room at 28 (the wukongs' 27, humidity 50%),
 * the fan low, with the timers set on it; the lk keeps the day's record of its room temperature.
 * The wukong with humidity (ext 70) keeps the day's records of its room temperature and humidity and
 * meters the air conditioner: 850 W now, 3.21 kWh since the last clearing, 2.46 kWh the period before.
 * The ymt fresh-air unit runs its only mode (fresh air, 5) at a PM2.5 setting of 50, the room
 * reading 35; the wukongs' IR codes are matched, the mini wukong's
 * battery at 80%; the mini wukong without an auto mode (ext 64) heats (mode 4).
 */
public final class SimAircons {
    private static final byte MODE_COLD = 1;
    private static final byte MODE_HOT = 4;
    private static final byte MODE_FRESH_AIR = 5;
    private static final byte SET_TEMP = 26;
    private static final byte ROOM_TEMP = 28;
    private static final byte WUKONG_ROOM_TEMP = 27;
    private static final byte ROOM_HUM = 50;
    /** How far the room's temperature rises and falls in a day. */
    private static final float TEMP_SWING = 2;
    /** How far the wukong's room humidity rises and falls in a day: the air drier as it warms. */
    private static final float HUM_SWING = -10;
    /** The wukong with humidity, which meters its air conditioner and keeps the day's records. */
    private static final int WUKONG_ENH_EXT = 70;
    private static final byte FAN_LOW = 1;
    private static final byte MAX_TIMERS = 8;
    /** The mini wukong that has no auto mode. */
    private static final int MNWK_GL_EXT = 64;

    private SimAircons() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        if (info instanceof YmtAirconInfo) {
            YmtAirconInfo ymt = (YmtAirconInfo) info;
            ymt.mYmtStat = new ClibYmtAirconStat();
            boolean freshAir = ymt.mDigest.getExttype() == YmtAirconModule.EXTTYPE_YMT_FRESH_AIR;
            kxmStat(ymt.mYmtStat, freshAir ? MODE_FRESH_AIR : MODE_COLD);
            ymt.mYmtStat.mRoomPm25 = 35;
            ymt.mYmtStat.mSettingPm25 = 50;
            ymt.mYmtStat.mVocValue = 10;
            ymt.mCmacInfo = new ClibCmacInfo();
            ymt.mTimerInfo = timers(new KxmAirconTimerInfo(), info);
        } else if (info instanceof KxmAirconInfo) {
            KxmAirconInfo kxm = (KxmAirconInfo) info;
            kxm.mKxmStat = kxmStat(new ClibKxmAirconStat(), MODE_COLD);
            kxm.mCmacInfo = new ClibCmacInfo();
            kxm.mTimerInfo = timers(new KxmAirconTimerInfo(), info);
        } else if (info instanceof LkAirconInfo) {
            LkAirconInfo lk = (LkAirconInfo) info;
            lk.mLkStat = new ClibLkAirconStat();
            lk.mLkStat.mOnoff = true;
            lk.mLkStat.mRunMode = ClibLkAirconStat.LK_RUN_COLD;
            lk.mLkStat.mWindSpeed = ClibLkAirconStat.LK_WIND_LOW;
            lk.mLkStat.mSetTemp = SET_TEMP;
            lk.mLkStat.mHouseTemp = 27.5f;
            lk.mCmacInfo = new ClibCmacInfo();
            // it reads no humidity
            lk.mCmacInfo.mTempRecord = SimDayRecords.record(lk.mLkStat.mHouseTemp, TEMP_SWING);
            lk.mTimerInfo = timers(new KxmAirconTimerInfo(), info);
        } else if (info instanceof WukongInfo) {
            WukongInfo wukong = (WukongInfo) info;
            wukong.mWorkState = new ClibWukongWorkState();
            wukong.mWorkState.mOnoff = true;
            wukong.mWorkState.mMode = MODE_COLD;
            wukong.mWorkState.mTemp = SET_TEMP;
            wukong.mWorkState.mRoomTemp = WUKONG_ROOM_TEMP;
            wukong.mWorkState.mRoomHum = ROOM_HUM;
            wukong.mIrKeys = new ClibWukongIrKey[0];
            wukong.mSupportControl = true;
            wukong.mTimerInfo = timers(new WukongTimerInfo(), info);
            if (wukong.mDigest.getExttype() == WUKONG_ENH_EXT) {
                wukong.mElecricInfo = new ElectricInfo();
                wukong.mElecricInfo.mIsSupport = true;
                wukong.mElecricInfo.mCurPower = 850000;
                wukong.mElecricInfo.mTotal = SimPlugs.elec(3210);
                wukong.mElecricInfo.mLast = SimPlugs.elec(2460);
                wukong.mSupportHour24Curve = true;
                wukong.mCmacInfo = new ClibCmacInfo();
                wukong.mCmacInfo.mTempRecord = SimDayRecords.record(WUKONG_ROOM_TEMP, TEMP_SWING);
                wukong.mCmacInfo.mHumRecord = SimDayRecords.record(ROOM_HUM, HUM_SWING);
            }
        } else if (info instanceof McbWukongInfo) {
            McbWukongInfo mnwk = (McbWukongInfo) info;
            mnwk.mMcbWkWorkStat = new ClibMcbWkWorkStat();
            mnwk.mMcbWkWorkStat.mOnoff = true;
            mnwk.mMcbWkWorkStat.mMode = mnwk.mDigest.getExttype() == MNWK_GL_EXT ? MODE_HOT : MODE_COLD;
            mnwk.mMcbWkWorkStat.mTemp = SET_TEMP;
            mnwk.mMcbWkNormalStat = new ClibMcbWkNormalStat();
            mnwk.mMcbWkNormalStat.mIrValid = true;
            mnwk.mMcbWkNormalStat.mIrId = 1;
            mnwk.mMcbWkNormalStat.mRoomTemp = WUKONG_ROOM_TEMP;
            mnwk.mMcbWkNormalStat.mRoomHum = ROOM_HUM;
            mnwk.mMcbWkNormalStat.mBattery = 80;
            mnwk.mMcbWkAdjust = new ClibMcbWkAdjust();
            mnwk.mMcbWkAdjust.mLedMode = 1;
            mnwk.mMcbWkAdjust.mAddr = 1;
            mnwk.mTimerInfo = timers(new OnoffTimerInfo(), info);
        } else {
            return false;
        }
        return true;
    }

    private static <T extends ClibKxmAirconStat> T kxmStat(T stat, byte mode) {
        stat.mOnoff = true;
        stat.mWorkMode = mode;
        stat.mSetTemp = SET_TEMP;
        stat.mRoomTemp = ROOM_TEMP;
        stat.mFanSpeed = FAN_LOW;
        return stat;
    }

    /** A device's timers: those set on it ({@link SimTimers}), room for eight. */
    private static <T extends OnoffTimerInfo> T timers(T timerInfo, DevInfoInterface info) {
        timerInfo.mMaxCount = MAX_TIMERS;
        timerInfo.mValid = true;
        timerInfo.mTimers = SimTimers.of(info.getHandle(), new ClibOnoffTimer[0]);
        return timerInfo;
    }
}
