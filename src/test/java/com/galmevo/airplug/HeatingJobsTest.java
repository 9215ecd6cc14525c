package com.galmevo.airplug;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.mxfs.data.McbSimpleXFInfo;
import com.galmevo.mymt.data.McbYmtC8Info;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.nativestub.SimHeating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.galmevo.airplug.AppHost.assertSent;
import static org.junit.Assert.assertTrue;

/**
 * The heat valve, the bath heater and the fresh-air units (gateway slaves) as a user works them
 * from the home page: each opens its page and shows its state, a control sends its command, the
 * fresh-air unit shows its PM2.5 ring once its reading comes and takes a timer, and the home
 * list's menu renames a device (the slaves' settings page has no name row). The bath heater's
 * page is a short page over the home page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HeatingJobsTest {
    /** Gateway slaves' sub type and the ext types of the heat valve and the bath heater. */
    private static final int SLAVE = 30;
    private static final int HEAT_VALVE = 53;
    private static final int BATH_HEATER = 62;
    /** The fresh-air units' sub type and their ext types (mymt, mxfs). */
    private static final int FRESH_AIR = 158;
    private static final int YMT_C8 = 23;
    private static final int SIMPLE_XF = 24;
    /** What the fresh-air unit (mymt) reports while it has no PM2.5 reading. */
    private static final short NO_PM25_READING = (short) 0x8000;
    /** The control pages' key of the power item (TmcCtrl60Fragment). */
    private static final int KEY_POWER = 2;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void heatValveRingSendsTheManualTemperatureInTenths() {
        int handle = open(SLAVE, HEAT_VALVE);
        assertTrue(mHost.texts().containsAll(Arrays.asList("20.0", "21℃", "80%")));
        // the ring's top, 30 C
        tapRingEnd();
        assertSent("native McbHeatValveSlave.jniCtrlHeatValveTemp(" + handle + ", "
                + "\"com/galmevo/heatvalve/data/ClibHeatValveTemp\", "
                + "ClibHeatValveTemp{mManualTemp=300, mHeatTemp=220, mEconomyTemp=160})");
    }

    @Test
    public void heatValvePowerSendsTheFrostTemperature() {
        int handle = open(SLAVE, HEAT_VALVE);
        mHost.tapControl(KEY_POWER);
        assertSent("native McbHeatValveSlave.jniCtrlHeatValveTemp(" + handle + ", "
                + "\"com/galmevo/heatvalve/data/ClibHeatValveTemp\", "
                + "ClibHeatValveTemp{mManualTemp=45, mHeatTemp=220, mEconomyTemp=160})");
        assertTrue(mHost.texts().contains("Off"));
    }

    @Test
    public void heatValvePowerTurnsBackOnAtTheHeatingTemperature() {
        int handle = open(SLAVE, HEAT_VALVE);
        mHost.tapControl(KEY_POWER);
        mHost.tapControl(KEY_POWER);
        assertSent("native McbHeatValveSlave.jniCtrlHeatValveTemp(" + handle + ", "
                + "\"com/galmevo/heatvalve/data/ClibHeatValveTemp\", "
                + "ClibHeatValveTemp{mManualTemp=220, mHeatTemp=220, mEconomyTemp=160})");
    }

    @Test
    public void bathHeaterHeatStepsFromOffToWeak() {
        int handle = openPanel(SLAVE, BATH_HEATER);
        mHost.tap(com.galmevo.mcbbathheater.R.id.bthh_dev_short_1);
        assertSent("native BathHeaterSlave.jniBthhCtrlHeat(" + handle + ", true, false)");
        assertTrue(mHost.texts().contains("Weak heat"));
    }

    @Test
    public void bathHeaterLightTurnsOff() {
        int handle = openPanel(SLAVE, BATH_HEATER);
        mHost.tap(com.galmevo.mcbbathheater.R.id.bthh_dev_short_5);
        // the light (switch 0) was on
        assertSent("native BathHeaterSlave.jniBthhCtrlSample(" + handle + ", 0, 0)");
    }

    @Test
    public void freshAirUnitPowersOff() {
        int handle = open(FRESH_AIR, YMT_C8);
        assertTrue(mHost.texts().containsAll(Arrays.asList("50", "Fresh air", "35μg/m³", "10μg/m³")));
        mHost.tapControl(KEY_POWER);
        assertSent("native McbYmtC8Info.jniCtrlYmtC8(" + handle + ", " + McbYmtC8Info.ACT_C8_ONOFF + ", 0)");
    }

    @Test
    public void freshAirUnitRingSetsThePm25InFives() {
        int handle = open(FRESH_AIR, YMT_C8);
        // the ring's top, 51 steps of 5
        tapRingEnd();
        assertSent("native McbYmtC8Info.jniCtrlYmtC8(" + handle + ", " + McbYmtC8Info.ACT_C8_PM25 + ", 255)");
    }

    @Test
    public void freshAirUnitShowsItsRingWhenItsPm25ReadingComes() {
        int handle = SimAccount.devDigest(FRESH_AIR, YMT_C8).mHandle;
        SimHeating.ymtRoomPm25(handle, NO_PM25_READING);
        open(FRESH_AIR, YMT_C8);
        SimHeating.ymtRoomPm25(handle, (short) 35);
        mHost.run(1000);
        assertTrue(mHost.texts().contains("35μg/m³"));
        tapRingEnd();
        assertSent("native McbYmtC8Info.jniCtrlYmtC8(" + handle + ", " + McbYmtC8Info.ACT_C8_PM25 + ", 255)");
    }

    @Test
    public void freshAirUnitTakesATimer() {
        int handle = open(FRESH_AIR, YMT_C8);
        mHost.tap("Timer");
        // the tab page's add button, on its title bar
        mHost.tapBarButton(0);
        // a timer at a point of time (not a period), as the unit runs now: low fan, its PM2.5 35
        mHost.tap("Timer");
        mHost.tap("Save");
        assertSent("native BaseTimerInfo.jniMcbTimerSet(" + handle + ", \"com/galmevo/mymt/data/ClibYmtC8Timer\", "
                + "ClibYmtC8Timer{mYmtExtType=23, mFanSpeed=1, mMode=1, mTemp=35, mOnOff=false, mPm25=0, mId=0, "
                + "mEnable=true, mType=5, mHour=0, mMin=0, mWeek=0, mDuration=0})");
    }

    @Test
    public void simpleFreshAirUnitFanStepsToHigh() {
        int handle = open(FRESH_AIR, SIMPLE_XF);
        assertTrue(mHost.texts().contains("Low wind"));
        mHost.tap(com.galmevo.mxfs.R.id.nblk_main_item_signel_layout);
        assertSent("native McbSimpleXFInfo.jniCtrlXfC9(" + handle + ", " + McbSimpleXFInfo.ACT_C9_FAN + ", 2)");
        assertTrue(mHost.texts().contains("High wind"));
    }

    @Test
    public void homeListRenamesTheHeatValve() {
        int handle = SimAccount.devDigest(SLAVE, HEAT_VALVE).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Radiator");
        mHost.tap("OK");
        assertSent("native MacbeeSlave.jniModifySlaveName(" + handle + ", \"Radiator\")");
    }

    /** Taps the device of the sub and ext type on the home page; its handle. */
    private int open(int sub, int ext) {
        return mHost.openDevice(sub, ext);
    }

    /** Taps the device of the sub and ext type on the home page, which shows its panel; its handle. */
    private int openPanel(int sub, int ext) {
        int handle = SimAccount.devDigest(sub, ext).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.tap(SimAccount.devName(handle));
        return handle;
    }

    /** Taps the control page's ring at its right end. */
    private void tapRingEnd() {
        View ring = mHost.page().getView().findViewById(com.galmevo.commonaircon.R.id.cpv_progress);
        float x = ring.getWidth();
        float y = ring.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        mHost.run(1000);
    }
}
