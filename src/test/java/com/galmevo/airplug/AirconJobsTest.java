package com.galmevo.airplug;

import android.view.View;

import com.galmevo.commonaircon.ui.CmacCurve24Fragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.view.custom.ChartTemperHum;
import com.galmevo.view.progress.ColorfulProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.stream.IntStream;

import static com.galmevo.airplug.AppHost.assertSent;
import static com.galmevo.airplug.AppHost.first;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Wi-Fi air conditioners (kxm, the ymt center air, fresh-air and multi-function units, lk,
 * wukong and its humidity model) and the mini wukongs, gateway slaves, as a user works them from
 * the home page: each one's state, a control of its page (an icon of the control grid, or the
 * slider dragged to its end), the wukong's tab page on its settings, a period timer added at the
 * times picked or lasting an hour when no end is picked, the lk's 24-hour curve, the wukong with humidity's electricity and 24-hour curve
 * tabs, and a rename through the home page's menu (the settings
 * pages have no name row). A tall screen shows every device of the home page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class AirconJobsTest {
    private static final int WIFI = 21;
    private static final int YMT = 22;
    private static final int SLAVE = 30;
    private static final int KXM = 50;
    private static final int LK = 52;
    private static final int WUKONG = 54;
    private static final int WUKONG_ENH = 70;
    private static final int YMT_CENTER = 1;
    private static final int YMT_FRESH_AIR = 3;
    private static final int YMT_MULTI = 4;
    private static final int MNWK = 63;
    private static final int MNWK_GL = 64;
    /** The control grid's items, by the control they stand for. */
    private static final int POWER = 2;
    private static final int SWING = 3;
    private static final int WIND = 6;
    private static final int MODE = 5;
    /** Where the page's slider shows its mark, as a part of its width. */
    private static final float SLIDER_MARK = 0.5f;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void kxmShowsItsStateAndSwitchesOff() {
        int handle = open(WIFI, KXM);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool", "28℃")));
        mHost.tapControl(POWER);
        assertSent("native KxmAirconInfo.jniCtrlKxmAircon(" + handle + ", 1, 0)");
    }

    @Test
    public void kxmAddsAPeriodTimer() {
        int handle = open(WIFI, KXM);
        mHost.tap("Timer");
        // the tab page's add button, then the kind of timer
        mHost.tapBarButton(0);
        mHost.tap("Period timer");
        mHost.pickOnWheels("Time", 7, 30);
        // the end's wheels open an hour after the start, on 08:30
        mHost.pickOnWheels("End time", 1, 15);
        mHost.tap("Save");
        assertSent("native KxmAirconTimerInfo.jniTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=0, mEnable=true, mType=3, mHour=7, mMin=30, mWeek=0, mDuration=135})");
        assertTrue(mHost.waitFor("09:45"));
    }

    @Test
    public void kxmPeriodTimerSavedWithoutAnEndLastsAnHour() {
        int handle = open(WIFI, KXM);
        mHost.tap("Timer");
        mHost.tapBarButton(0);
        mHost.tap("Period timer");
        // from 00:00
        assertTrue(mHost.texts().contains("01:00"));
        mHost.tap("Save");
        assertSent("native KxmAirconTimerInfo.jniTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=0, mEnable=true, mType=3, mHour=0, mMin=0, mWeek=0, mDuration=60})");
    }

    @Test
    public void ymtCenterAirSetsTheTemperatureOfTheSlider() {
        int handle = open(YMT, YMT_CENTER);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool")));
        mHost.slideToTheEnd(SLIDER_MARK);
        assertSent("native KxmAirconInfo.jniCtrlKxmAircon(" + handle + ", 3, 35)");
    }

    @Test
    public void ymtFreshAirSetsItsPm25InStepsOfFiveAndHasNoModeToChange() {
        int handle = open(YMT, YMT_FRESH_AIR);
        assertTrue(mHost.texts().containsAll(Arrays.asList("50", "Fresh air")));
        // the unit has no mode to change: its mode icon sends nothing
        int sent = NativeStub.sSent.size();
        mHost.tapControl(MODE);
        assertFalse(NativeStub.sSent.subList(sent, NativeStub.sSent.size()).toString().contains("jniCtrlKxmAircon"));
        // the slider's 51 steps of 5: 255, a byte
        mHost.slideToTheEnd(SLIDER_MARK);
        assertSent("native KxmAirconInfo.jniCtrlKxmAircon(" + handle + ", 7, -1)");
    }

    @Test
    public void ymtMultiFunctionUnitStepsToItsNextMode() {
        int handle = open(YMT, YMT_MULTI);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool")));
        mHost.tapControl(MODE);
        assertSent("native KxmAirconInfo.jniCtrlKxmAircon(" + handle + ", 2, 2)");
    }

    @Test
    public void lkSendsTheSlidersTemperatureInTenths() {
        int handle = open(WIFI, LK);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26.0", "Cool", "27℃")));
        mHost.slideToTheEnd(SLIDER_MARK);
        assertSent("native LkAirconInfo.jniCtrlLkAircon(" + handle + ", 5, 350)");
    }

    @Test
    public void lkMenuDrawsTheTemperatureCurveOfTheDay() {
        open(WIFI, LK);
        // the panel's menu, on its title bar
        mHost.tapBarButton(0);
        mHost.tap("24 hour curve");
        assertTrue(mHost.page() instanceof CmacCurve24Fragment);
        View chart = first(mHost.page().getView(), ChartTemperHum.class);
        AppHost.draw(chart);
        // 127 marks no point: the temperature curve has points, the humidity curve (not read) none
        float[][] curves = ReflectionHelpers.getField(chart, "mDatas");
        assertTrue(IntStream.range(0, curves[0].length).anyMatch(i -> curves[0][i] != 127));
        assertTrue(IntStream.range(0, curves[1].length).allMatch(i -> curves[1][i] == 127));
    }

    @Test
    public void wukongSwingsBlowsTakesTheSliderTemperatureAndSwitchesOff() {
        int handle = open(WIFI, WUKONG);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool", "27℃")));
        mHost.tapControl(SWING);
        assertSent("native WukongDev.jniWukongCtrlWindDirect(" + handle + ", 1)");
        mHost.tapControl(WIND);
        assertSent("native WukongDev.jniWukongCtrlWind(" + handle + ", 3)");
        mHost.tapRightEnd(first(mHost.page().getView(), ColorfulProgressView.class));
        assertSent("native WukongDev.jniWukongCtrlTemp(" + handle + ", 30)");
        mHost.tapControl(POWER);
        assertSent("native WukongDev.jniWukongCtrlPower(" + handle + ", false)");
    }

    @Test
    public void wukongWithHumidityShowsItAndStepsToTheNextMode() {
        int handle = open(WIFI, WUKONG_ENH);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool", "50%")));
        mHost.tapControl(MODE);
        assertSent("native WukongDev.jniWukongCtrlMode(" + handle + ", 2)");
    }

    @Test
    public void wukongWithHumidityShowsItsElectricityAndTheCurvesOfTheDay() {
        open(WIFI, WUKONG_ENH);
        mHost.tap("Electricity");
        assertTrue(mHost.texts().containsAll(Arrays.asList("Load: 850W", "Used since clearing: 3.21 kWh",
                "Last period: 2.46 kWh")));
        mHost.tap("24 hour curve");
        assertTrue(mHost.texts().containsAll(Arrays.asList("Temperature (℃)", "27", "Humidity (%)", "50")));
        View chart = first(mHost.page().getView(), ChartTemperHum.class);
        AppHost.draw(chart);
        // 127 marks no point: both the temperature and the humidity curve have points
        float[][] curves = ReflectionHelpers.getField(chart, "mDatas");
        assertTrue(IntStream.range(0, curves[0].length).anyMatch(i -> curves[0][i] != 127));
        assertTrue(IntStream.range(0, curves[1].length).anyMatch(i -> curves[1][i] != 127));
    }

    @Test
    public void wukongOpensItsTabPageTitledWithItsNameAndReachesItsSettings() {
        String name = SimAccount.devName(open(WIFI, WUKONG));
        assertTrue(mHost.texts().contains(name));
        mHost.tap("Settings");
        assertTrue(mHost.texts().containsAll(Arrays.asList(name, "Device info", "Check for updates")));
    }

    @Test
    public void miniWukongShowsItsBatteryAndSwitchesOff() {
        int handle = open(SLAVE, MNWK);
        assertTrue(mHost.texts().containsAll(Arrays.asList("80%", "26", "Cool", "50%")));
        mHost.tapControl(POWER);
        assertSent("native McbWukongSlave.jniMcbWkCtrlPower(" + handle + ", false)");
    }

    @Test
    public void miniWukongDirectionAdjustShowsItsSuccess() {
        open(SLAVE, MNWK);
        mHost.tap("Settings");
        mHost.tap("Direction adjust");
        mHost.tap("Start");
        assertTrue(mHost.texts().containsAll(Arrays.asList("Adjusted", "Done")));
    }

    @Test
    public void miniWukongWithoutAutoModeStepsFromHeatToCool() {
        int handle = open(SLAVE, MNWK_GL);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Heat")));
        mHost.tapControl(MODE);
        assertSent("native McbWukongSlave.jniMcbWkCtrlMode(" + handle + ", 1)");
    }

    @Test
    public void miniWukongWithoutAHumiditySensorShowsNoHumidity() {
        open(SLAVE, MNWK_GL);
        assertTrue(mHost.texts().contains("27℃"));
        assertFalse(mHost.texts().contains("-1%"));
    }

    @Test
    public void anAirconIsRenamedFromTheHomePage() {
        int handle = SimAccount.devDigest(WIFI, KXM).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, " Bedroom aircon ");
        mHost.tap(com.galmevo.base.R.id.bsvw_ok);
        assertSent("native Clib.jniModifyNickname(" + handle + ", \"Bedroom aircon\")");
    }

    /** Taps the device of the sub and ext type on the home page; its handle. */
    private int open(int subType, int extType) {
        return mHost.openDevice(subType, extType);
    }
}
