package com.galmevo.nativestub;

import com.galmevo.acoustoopticalarm.data.AcoustoopticAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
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

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * sensors and alarms, gateway slaves that ShadowMcbGwDev.jniUpdateMcbSlave fills after their
 * common info. All are calm: the door magnet's door is closed and it is disarmed; the alarm is
 * quiet (60 s, volume 2); the alarm sensors (hm, gas, co) are safe; the formaldehyde detector
 * reads 0.05 mg/m3 under its threshold 0.08 (alarm every 5 min); the body sensor is disarmed,
 * has seen 3 people and alarms every 30 s; the temperature and humidity sensor reads 25 C, 50 %
 * with a day of two-hourly samples. Each battery holds 80.
 * A run raises a device's alarm ({@link #alarm}) or makes its battery low ({@link #lowBattery});
 * the slave's info then holds it, and the library reports it.
 */
public final class SimSensors {
    private static final byte BATTERY = 80;
    /** The temperature and humidity sensor keeps one sample every two hours for a day. */
    private static final int CHART_SAMPLES = 12;

    /** A battery that the devices report as low (the app warns at 20 or less). */
    private static final byte LOW_BATTERY = 10;
    /** Library events: a device's data changed; a common alarm (ClibMcbCommAlarmInfo) came. */
    private static final int EVENT_DEV_STATE = 4;
    private static final int EVENT_COMM_ALARM = 1284;

    /** The last common alarm of each device that a run raised one on, by handle. */
    private static final Map<Integer, ClibMcbCommAlarmInfo> sAlarms = new ConcurrentHashMap<>();
    /** The devices whose battery a run made low. */
    private static final Set<Integer> sLowBatteries = ConcurrentHashMap.newKeySet();

    private SimSensors() {
    }

    /**
     * The device raises a common alarm of its product's code and value (the door magnet's 11: the
     * door opened): its info holds it as its latest, and the library reports event 1284.
     */
    public static void alarm(int handle, int type, int value) {
        ClibMcbCommAlarmInfo alarm = new ClibMcbCommAlarmInfo();
        alarm.mType = type;
        alarm.mValue = value;
        sAlarms.put(handle, alarm);
        NativeStub.report(EVENT_COMM_ALARM, handle, 0);
    }

    /** The device's battery runs low: the library reports its changed data (event 4). */
    public static void lowBattery(int handle) {
        sLowBatteries.add(handle);
        NativeStub.report(EVENT_DEV_STATE, handle, 0);
    }

    /** No alarm raised, no battery low. */
    static void reset() {
        sAlarms.clear();
        sLowBatteries.clear();
    }

    /**
     * Puts what a run raised on the slave over its plain state: its latest common alarm, where
     * its info keeps one (mCommAlarmInfo), and a low battery, in the info or in its state.
     */
    static void fillRaised(int handle, McbSlaveInfo info) {
        try {
            ClibMcbCommAlarmInfo alarm = sAlarms.get(handle);
            for (Field field : info.getClass().getFields()) {
                if (alarm != null && field.getName().equals("mCommAlarmInfo")) {
                    field.set(info, alarm);
                }
                Object state = field.get(info);
                if (sLowBatteries.contains(handle) && !lowBattery(info, field) && state != null
                        && state.getClass().getName().startsWith("com.galmevo.")) {
                    for (Field inner : state.getClass().getFields()) {
                        lowBattery(state, inner);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the field to a low battery if it is one (mBattery; the body sensor's mBattary). */
    private static boolean lowBattery(Object owner, Field field) throws IllegalAccessException {
        if (field.getType() != byte.class || !field.getName().matches("mBatt[ae]ry")) {
            return false;
        }
        field.setByte(owner, LOW_BATTERY);
        return true;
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
