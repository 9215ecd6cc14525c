package com.galmevo.nativestub;

import com.galmevo.heatvalve.data.ClibHeatValveTemp;
import com.galmevo.heatvalve.data.McbHeatValveInfo;
import com.galmevo.mcbbathheater.data.BathHeaterInfo;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.mxfs.data.ClibSimpleXfStat;
import com.galmevo.mxfs.data.McbSimpleXFInfo;
import com.galmevo.mymt.data.ClibYmtC8Stat;
import com.galmevo.mymt.data.ClibYmtC8Timer;
import com.galmevo.mymt.data.McbYmtC8Info;
import com.galmevo.mymt.data.YmtC8TimerInfo;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * heat valve, bath heater and fresh-air units (mymt, mxfs), gateway slaves that
 * ShadowMcbGwDev.jniUpdateMcbSlave fills after their common info. The heat valve holds 20 C by
 * hand (heating 22 C, economy 16 C) in a room of 21.5 C, unlocked, its battery at 80; the bath
 * heater is in its bath mode with the light on and no heating; the fresh-air unit (mymt) runs
 * fresh air at low speed, aiming at PM2.5 50 in a room of 35 (VOC 10), with room for 8 timers and
 * those set on it; the simple fresh-air unit (mxfs) runs at low speed.
 * A run changes the fresh-air unit's reading of the room's PM2.5 ({@link #ymtRoomPm25}).
 */
public final class SimHeating {
    private static final byte BATTERY = 80;
    /** The fresh-air unit's mode (fresh air) and the kind of unit it reports (fresh air). */
    private static final byte YMT_FRESH_AIR = 5;
    private static final byte YMT_DEV_TYPE = 3;
    private static final byte MAX_TIMERS = 8;
    private static final short YMT_ROOM_PM25 = 35;
    /** Library event: a device's data changed. */
    private static final int EVENT_DEV_STATE = 4;

    /** The room's PM2.5 that the fresh-air unit (mymt) reads; (short) 0x8000 while it has none. */
    private static short sYmtRoomPm25 = YMT_ROOM_PM25;

    private SimHeating() {
    }

    /**
     * The fresh-air unit (mymt) reads the room's PM2.5 anew: the library reports its changed data
     * (event 4).
     */
    public static void ymtRoomPm25(int handle, short pm25) {
        sYmtRoomPm25 = pm25;
        NativeStub.report(EVENT_DEV_STATE, handle, 0);
    }

    /** The plain reading. */
    static void reset() {
        sYmtRoomPm25 = YMT_ROOM_PM25;
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        if (info instanceof McbHeatValveInfo) {
            McbHeatValveInfo valve = (McbHeatValveInfo) info;
            valve.mTemp = new ClibHeatValveTemp();
            valve.mTemp.mManualTemp = 200;
            valve.mTemp.mHeatTemp = 220;
            valve.mTemp.mEconomyTemp = 160;
            valve.mRoomTemp = 215;
            valve.mBattery = BATTERY;
        } else if (info instanceof BathHeaterInfo) {
            BathHeaterInfo heater = (BathHeaterInfo) info;
            heater.mStat = new ClibBathHeaterStat();
            heater.mStat.mMode = 1;
            heater.mStat.mLight = true;
        } else if (info instanceof McbYmtC8Info) {
            McbYmtC8Info ymt = (McbYmtC8Info) info;
            ymt.mYmtStat = new ClibYmtC8Stat();
            ymt.mYmtStat.mOnOff = true;
            ymt.mYmtStat.mFanSpeed = ClibYmtC8Stat.YMT_FS_LOW;
            ymt.mYmtStat.mRoomPm25 = sYmtRoomPm25;
            ymt.mYmtStat.mSettingPm25 = 50;
            ymt.mYmtStat.mVocValue = 10;
            ymt.mYmtStat.mFanMode = YMT_FRESH_AIR;
            ymt.mYmtStat.mDevType = YMT_DEV_TYPE;
            ymt.mYmtTimerInfo = new YmtC8TimerInfo();
            ymt.mYmtTimerInfo.mMaxCount = MAX_TIMERS;
            ymt.mYmtTimerInfo.mValid = true;
            ymt.mYmtTimerInfo.mYmtTimers = SimTimers.of(info.getHandle(), new ClibYmtC8Timer[0]);
        } else if (info instanceof McbSimpleXFInfo) {
            McbSimpleXFInfo xf = (McbSimpleXFInfo) info;
            xf.mC9Stat = new ClibSimpleXfStat();
            xf.mC9Stat.mOnOff = true;
            xf.mC9Stat.mFanSpeed = ClibSimpleXfStat.XF_C9_FS_LOW;
        } else {
            return false;
        }
        return true;
    }
}
