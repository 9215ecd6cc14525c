package com.galmevo.airplug;

import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/**
 * The sensor and alarm jobs as a user works them from the home page: each device opens its page
 * and shows its state, each control sends its command, and the home list's menu renames it (the
 * slaves' settings page has no name row). The body sensor's page closes itself as it opens (its
 * history tab finds no history for the device), so its jobs are not here.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorJobsTest {
    /** Gateway slaves' sub type and the ext types of the sensors and alarms. */
    private static final int SLAVE = 30;
    private static final int DOOR_MAGNET = 6;
    private static final int ALARM = 7;
    private static final int GAS = 8;
    private static final int CO = 9;
    private static final int CO_WUAN = 10;
    private static final int CH2O = 11;
    private static final int HM_SENSOR = 12;
    private static final int BODY_SENSOR = 13;
    private static final int TEMP_HUMI = 16;
    /** The control pages' state panel. */
    private static final int PANEL = com.galmevo.hmsensor.R.id.rl_panel_container;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void doorMagnetPanelArmsIt() {
        int handle = open(DOOR_MAGNET);
        assertTrue(mHost.texts().containsAll(Arrays.asList("Door closed", "Disarmed")));
        mHost.tap(PANEL);
        assertTrue(NativeStub.sSent.contains("native MacbeeSlave.jniMacbeeSlaveCommCtrl(" + handle + ", 0, 0, 1, 1)"));
    }

    @Test
    public void alarmPanelStartsTheAlarm() {
        int handle = open(ALARM);
        assertTrue(mHost.texts().contains("Not alarming"));
        mHost.tap(PANEL);
        assertTrue(NativeStub.sSent.contains("native AcoustoopticAlarmSlave.jniCtrlAlarm(" + handle + ", true)"));
    }

    @Test
    public void alarmSettingsSendTheChosenDurationWithTheVolume() {
        int handle = open(ALARM);
        mHost.tap("Settings");
        mHost.tap("Alarm settings");
        mHost.tap("Alarm duration");
        mHost.tap("OK");
        assertTrue(NativeStub.sSent.contains("native AcoustoopticAlarmSlave.jniSetAlarmConfig(" + handle + ", 60, 2)"));
    }

    @Test
    public void hmSensorShowsItIsSafe() {
        open(HM_SENSOR);
        assertTrue(mHost.texts().contains("Safe"));
    }

    @Test
    public void gasSensorShowsItIsSafe() {
        open(GAS);
        assertTrue(mHost.texts().contains("Safe"));
    }

    @Test
    public void coSensorShowsItIsSafe() {
        open(CO);
        assertTrue(mHost.texts().contains("Safe"));
    }

    @Test
    public void coWuanSensorShowsItIsSafe() {
        open(CO_WUAN);
        assertTrue(mHost.texts().contains("Safe"));
    }

    @Test
    public void ch2oPanelRefreshesTheDensity() {
        int handle = open(CH2O);
        assertTrue(mHost.texts().contains("0.05mg/m³"));
        mHost.tap(PANEL);
        assertTrue(NativeStub.sSent.contains("native McbCh2oSlave.jniFlushCh2o(" + handle + ")"));
    }

    @Test
    public void ch2oSettingsSendTheChosenThresholdInHundredths() {
        int handle = open(CH2O);
        mHost.tap("Settings");
        mHost.tap("Alarm threshold");
        mHost.tap("OK");
        // 0.08 mg/m3, of threshold type 0
        assertTrue(NativeStub.sSent.contains("native McbCh2oSlave.jniSetThreshold(" + handle + ", 0, 8)"));
    }

    @Test
    public void bodySensorPanelArmsIt() {
        int handle = open(BODY_SENSOR);
        assertTrue(mHost.texts().containsAll(Arrays.asList("3", "Tap to arm")));
        mHost.tap(PANEL);
        assertTrue(NativeStub.sSent.contains("native MacbeeSlave.jniMacbeeSlaveCommCtrl(" + handle + ", 0, 0, 1, 1)"));
    }

    @Test
    public void bodySensorSettingsSendTheChosenIntervalInFiveSeconds() {
        int handle = open(BODY_SENSOR);
        mHost.tap("Settings");
        mHost.tap("Alarm interval");
        mHost.tap("OK");
        // 30 s
        assertTrue(NativeStub.sSent.contains("native MacbeeSlave.jniMacbeeSlaveCommCtrl(" + handle + ", 0, 0, 2, 6)"));
    }

    @Test
    public void tempHumiSensorShowsTemperatureAndHumidity() {
        open(TEMP_HUMI);
        assertTrue(mHost.texts().containsAll(Arrays.asList("25", "50")));
    }

    @Test
    public void homeListRenamesASensor() {
        int handle = SimAccount.devDigest(SLAVE, DOOR_MAGNET).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Front door");
        mHost.tap("OK");
        assertTrue(NativeStub.sSent.contains("native MacbeeSlave.jniModifySlaveName(" + handle + ", \"Front door\")"));
    }

    /** Taps the sensor of the ext type on the home page; its handle. */
    private int open(int ext) {
        return mHost.openDevice(SLAVE, ext);
    }
}
