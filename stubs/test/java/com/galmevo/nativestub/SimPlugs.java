package com.galmevo.nativestub;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.electric.data.ClibElecStat;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.mul4.data.McbMul4Info;
import com.galmevo.smartbox.data.ClibSboxLine;
import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.data.SmartBoxInfo;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wuneng.data.ClibWuneng;
import com.galmevo.wuneng.data.ClibWunengAlarmLimit;
import com.galmevo.wuneng.data.WunengF1PdxInfo;
import com.galmevo.wuneng.data.WunengInfo;
import com.galmevo.wuneng.data.WunengS8Info;
import com.galmevo.wuneng.data.WunengTimerInfo;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * plugs and power boxes (wuneng), four-in-one sensor, control box and smart box, filled after the
 * device's common info.
 * Each plug is on with its LED on, pushes on and keeps its state after a power cut; it draws 15 W,
 * has used 1.23 kWh since the last clearing (0.57 kWh the period before), peak hours 08:00-22:00
 * and valley hours 22:00-08:00, room for eight timers, those set on it. The S8 reads 25.5 C, 50% and a
 * load of 800 W (its limit reminder on at 2000 W), and keeps the day's records of its temperature
 * and humidity; the F1 power box 1.5 A, 330 W and 220 V. The four-in-one sensor reads 25 C, 50%,
 * 40 dB and 500 ppm CO2, nothing alarming. The control box is a three-line relay (lines 1 and 3
 * on) with one paired remote; the smart box has four lines, the first two on.
 */
public final class SimPlugs {
    private static final byte MAX_TIMERS = 8;
    /** Relay light and LED modes: 1 on. Power-cut action: 1 keep the state. */
    private static final byte LED_ON = 1;
    private static final byte KEEP_STATE = 1;
    /** The control box's kind: a three-line relay. */
    private static final byte CTRL_BOX_RELAY = 4;
    /** How far the S8's room temperature and humidity rise and fall in a day. */
    private static final float TEMP_SWING = 2;
    private static final float HUM_SWING = -10;

    private SimPlugs() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        if (info instanceof WunengInfo) {
            plug((WunengInfo) info);
            if (info instanceof WunengS8Info) {
                WunengS8Info s8 = (WunengS8Info) info;
                s8.mCmacInfo = new ClibCmacInfo();
                s8.mRoomTemp = 25;
                s8.mRoomTempDot = 5;
                s8.mHumidity = 50;
                // the day's records of its readings: the air drier as it warms
                s8.mCmacInfo.mTempRecord = SimDayRecords.record(s8.mRoomTemp + s8.mRoomTempDot / 10f, TEMP_SWING);
                s8.mCmacInfo.mHumRecord = SimDayRecords.record(s8.mHumidity, HUM_SWING);
                s8.mCurrentMilPower = 800;
                s8.mSupportAlarmConfig = true;
                s8.mAlarmLimit = new ClibWunengAlarmLimit();
                s8.mAlarmLimit.mEnable = true;
                s8.mAlarmLimit.mPowerLimit = 2000;
                s8.mSupportShowLcd = true;
                s8.mLcdShowMask = 0x0F;
            } else if (info instanceof WunengF1PdxInfo) {
                WunengF1PdxInfo f1 = (WunengF1PdxInfo) info;
                f1.mCurrentMilCurrent = 1500;
                f1.mCurrentMilPower = 330;
                f1.mCurrentMilVoltage = 220;
            }
        } else if (info instanceof McbMul4Info) {
            McbMul4Info mul4 = (McbMul4Info) info;
            mul4.mTemp = 25;
            mul4.mHumi = 50;
            mul4.mNoise = 40;
            mul4.mCo2 = 500;
        } else if (info instanceof McbCtrlBoxInfo) {
            McbCtrlBoxInfo box = (McbCtrlBoxInfo) info;
            box.mStat = new ClibCtrlBoxStat();
            box.mStat.mSwitchInit = CTRL_BOX_RELAY;
            box.mStat.mSwitchNow = CTRL_BOX_RELAY;
            box.mStat.mSwitchStat = 0b101;
            box.mMaxRemoteNum = 4;
            ClibMcbCommRemote remote = new ClibMcbCommRemote();
            remote.mRemoteId = 1;
            remote.mKeyId = 1;
            box.mMcbRemotes = new ClibMcbCommRemote[] {remote};
            box.mTimerInfo = timers(new OnoffTimerInfo(), info);
        } else if (info instanceof SmartBoxInfo) {
            SmartBoxInfo box = (SmartBoxInfo) info;
            box.mSmartBox = new ClibSmartBox();
            box.mSmartBox.mLineNum = 4;
            box.mSmartBox.mLineStat = 0b0011;
            box.mSmartBox.mLines = new ClibSboxLine[box.mSmartBox.mLineNum];
            for (int i = 0; i < box.mSmartBox.mLines.length; i++) {
                box.mSmartBox.mLines[i] = new ClibSboxLine();
                box.mSmartBox.mLines[i].mRemotes = new ClibMcbCommRemote[0];
            }
        } else {
            return false;
        }
        return true;
    }

    /** A plug's own state, shared by every wuneng type. */
    private static void plug(WunengInfo plug) {
        plug.mEplug = new ClibWuneng();
        plug.mEplug.mValid = true;
        plug.mEplug.mOnoff = true;
        plug.mEplug.mSupportLedCtrl = true;
        plug.mEplug.mLedOnOff = LED_ON;
        plug.mEplug.mSupportMsgConfig = true;
        plug.mEplug.mMsgConfig = new ClibMsgConfig();
        plug.mEplug.mMsgConfig.mOnOff = true;
        plug.mEplug.mSupportRebootAction = true;
        plug.mEplug.mRebootActionType = KEEP_STATE;
        plug.mElecricInfo = new ElectricInfo();
        plug.mElecricInfo.mIsSupport = true;
        plug.mElecricInfo.mIsSupportPeakValley = true;
        plug.mElecricInfo.mCurPower = 15000;
        plug.mElecricInfo.mTotal = elec(1234);
        plug.mElecricInfo.mLast = elec(567);
        plug.mElecricInfo.mPeakBegin = 8 * 60;
        plug.mElecricInfo.mPeakEnd = 22 * 60;
        plug.mElecricInfo.mValleyBegin = 22 * 60;
        plug.mElecricInfo.mValleyEnd = 8 * 60;
        plug.mTimerInfo = timers(new WunengTimerInfo(), plug);
    }

    /** A figure of electricity, in Wh. */
    static ClibElecStat elec(int wh) {
        ClibElecStat stat = new ClibElecStat();
        stat.mElec = wh;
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
