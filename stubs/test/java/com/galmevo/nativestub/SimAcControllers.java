package com.galmevo.nativestub;

import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.ClibAcCtrlTimer;
import com.galmevo.centercontroller.data.ClibAcDevTimerInfo;
import com.galmevo.centercontroller.data.ClibAcShortcutPower;
import com.galmevo.centercontroller.data.McbAcCtrlInfo;
import com.galmevo.lhaircon.data.ClibLHAirconStat;
import com.galmevo.lhaircon.data.ClibLHAirconTimerInfo;
import com.galmevo.lhaircon.data.McbLHAirconInfo;
import com.galmevo.mcbheaircon.data.McbHEAirconInfo;
import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.multisensor6.data.McbMul6IrStat;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;

import java.util.Arrays;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * air conditioner controllers on the gateway, filled after the device's common info. The center
 * controller is set up (brand 3, model 1, in half degrees) and has one sub air conditioner (id 1), on, cooling at
 * 26 C in a 27 C room, wind auto, with the timers set on the controller for it; the lh air conditioner is on, set to 22 C in a 20 C room, with
 * the timers set on it; the he air conditioner is off; the six-in-one sensor reads 24 C, 50 %, PM2.5 35,
 * CO2 600, formaldehyde 20, TVOC 100 and 40 dB with its battery at 90, and the air conditioner it
 * controls by infrared is matched and off (cooling, 26 C, wind auto).
 */
public final class SimAcControllers {
    private static final byte TEMP = 26;

    private SimAcControllers() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        if (info instanceof McbAcCtrlInfo) {
            McbAcCtrlInfo ctrl = (McbAcCtrlInfo) info;
            ctrl.mStat = new ClibAcCtrlStat();
            ctrl.mStat.mBrandCode = ClibAcCtrlStat.TYPE_BRAND_DONGZHI;
            ctrl.mStat.mModeCode = ClibAcCtrlStat.TYPE_MODE_DONGZHI;
            ClibAcCtrlDev dev = new ClibAcCtrlDev();
            dev.mId = 1;
            dev.mOnOff = true;
            dev.mMode = ClibAcCtrlDev.MODE_COLD;
            // this brand counts in half degrees
            dev.mTemp = TEMP * 2;
            dev.mWind = ClibAcCtrlDev.WIND_AUTO;
            dev.mRoomTemp = 27;
            dev.mShortCutPower = new ClibAcShortcutPower();
            dev.mTimerInfo = new ClibAcDevTimerInfo();
            // the timers set on the controller for this air conditioner
            dev.mTimerInfo.mTimers = Arrays.stream(SimTimers.of(info.getHandle(), new ClibAcCtrlTimer[0]))
                    .filter(t -> t.mDevId == dev.mId).toArray(ClibAcCtrlTimer[]::new);
            ctrl.mDevs = new ClibAcCtrlDev[] {dev};
        } else if (info instanceof McbLHAirconInfo) {
            McbLHAirconInfo lh = (McbLHAirconInfo) info;
            lh.mStat = new ClibLHAirconStat();
            lh.mStat.mOnoff = true;
            lh.mStat.mSettingTemp = 22;
            lh.mStat.mRoomTemp = 20;
            lh.mIsSupportShortcutPower = true;
            lh.mShortcutPower = new ClibShortcutPower();
            lh.mTimerInfo = new ClibLHAirconTimerInfo();
            lh.mTimerInfo.mTimers = SimTimers.of(info.getHandle(), new ClibOnoffTimer[0]);
        } else if (info instanceof McbHEAirconInfo) {
            ((McbHEAirconInfo) info).mOnoff = false;
        } else if (info instanceof McbMul6Info) {
            McbMul6Info mul6 = (McbMul6Info) info;
            mul6.mDevStat = new McbMul6Stat();
            mul6.mDevStat.mBattery = 90;
            mul6.mDevStat.mTemp = 24;
            mul6.mDevStat.mHumi = 50;
            mul6.mDevStat.mPm25 = 35;
            mul6.mDevStat.mCo2 = 600;
            mul6.mDevStat.mCh2o = 20;
            mul6.mDevStat.mTvoc = 100;
            mul6.mDevStat.mNoise = 40;
            mul6.mIrStat = new McbMul6IrStat();
            mul6.mIrStat.mMatched = true;
            mul6.mIrStat.mMode = ClibAcCtrlDev.MODE_COLD;
            mul6.mIrStat.mTemp = TEMP;
        } else {
            return false;
        }
        return true;
    }
}
