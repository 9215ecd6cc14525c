package com.galmevo.nativestub;

import com.galmevo.acoustoopticalarm.data.AcoustoopticAlarmInfo;
import com.galmevo.ch2o.data.ClibCh2oHisItem;
import com.galmevo.ch2o.data.ClibCh2oInfo;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.ch2o.data.McbCh2oInfo;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.mcbbodysensor.data.BodySensorInfo;
import com.galmevo.mcbbodysensor.data.ClibAlarmTime;
import com.galmevo.mcbbodysensor.data.ClibHumanSensor;
import com.galmevo.mcbdoormagnet.data.ClibDoorMagnet;
import com.galmevo.mcbdoormagnet.data.DoorMagnetInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.temphumisensor.data.ClibChartData;
import com.galmevo.temphumisensor.data.ClibTempHumi;
import com.galmevo.temphumisensor.data.TempHumiInfo;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * sensors and alarms, gateway slaves that ShadowMcbGwDev.jniUpdateMcbSlave fills after their
 * common info. All are calm: the door magnet's door is closed and it is disarmed; the alarm is
 * quiet (60 s, volume 2); the alarm sensors (hm, gas, co) are safe; the formaldehyde detector
 * reads 0.05 mg/m3 under its threshold 0.08 (alarm every 5 min); the body sensor is disarmed,
 * has seen 3 people and alarms every 30 s; the temperature and humidity sensor reads 25 C, 50 %
 * with a day of two-hourly samples. Each battery holds 80.
 */
public final class SimSensors {
    private static final byte BATTERY = 80;
    /** The temperature and humidity sensor keeps one sample every two hours for a day. */
    private static final int CHART_SAMPLES = 12;

    private SimSensors() {
    }

    /** Sets a sensor's plain state; false when the info is no sensor's. */
    public static boolean fill(McbSlaveInfo info) {
        if (info instanceof HmSensorInfo) {
            HmSensorInfo sensor = (HmSensorInfo) info;
            sensor.mAlarm = 0;
            sensor.mBattery = BATTERY;
        } else if (info instanceof DoorMagnetInfo) {
            DoorMagnetInfo magnet = (DoorMagnetInfo) info;
            magnet.mDoorMagnet = new ClibDoorMagnet();
            magnet.mDoorMagnet.mBattery = BATTERY;
        } else if (info instanceof AcoustoopticAlarmInfo) {
            AcoustoopticAlarmInfo alarm = (AcoustoopticAlarmInfo) info;
            alarm.mAlarmDuration = 60;
            alarm.mVolume = 2;
        } else if (info instanceof McbCh2oInfo) {
            ClibCh2oStat stat = new ClibCh2oStat();
            stat.mIsValid = true;
            stat.mIsSupportCurve = true;
            stat.mBattery = BATTERY;
            stat.mDensity = 5;
            stat.mThLevel = 8;
            stat.mAlarmPeriod = 5;
            McbCh2oInfo ch2o = (McbCh2oInfo) info;
            ch2o.mCh2oInfo = new ClibCh2oInfo();
            ch2o.mCh2oInfo.mStat = stat;
            ch2o.mCh2oInfo.mItems = new ClibCh2oHisItem[0];
        } else if (info instanceof BodySensorInfo) {
            BodySensorInfo body = (BodySensorInfo) info;
            body.mSensor = new ClibHumanSensor();
            body.mSensor.mBattary = BATTERY;
            body.mSensor.mDetectedCount = 3;
            body.mAlarmTime = new ClibAlarmTime();
            body.mAlarmTime.mTimeInterval = 30;
        } else if (info instanceof TempHumiInfo) {
            TempHumiInfo tempHumi = (TempHumiInfo) info;
            tempHumi.mTempHumi = new ClibTempHumi();
            tempHumi.mTempHumi.mTemp = 25;
            tempHumi.mTempHumi.mHumi = 50;
            tempHumi.mTempHumi.mBattery = BATTERY;
            tempHumi.mHisDatas = new ClibChartData[CHART_SAMPLES];
            for (int i = 0; i < CHART_SAMPLES; i++) {
                tempHumi.mHisDatas[i] = new ClibChartData();
                tempHumi.mHisDatas[i].mTemp = 25;
                tempHumi.mHisDatas[i].mHumi = 50;
            }
        } else {
            return false;
        }
        return true;
    }
}
