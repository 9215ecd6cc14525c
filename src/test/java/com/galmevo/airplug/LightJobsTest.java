package com.galmevo.airplug;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.widget.TabItemLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.galmevo.airplug.AppHost.assertSent;
import static com.galmevo.airplug.AppHost.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lights as a user works them from the home page: the gateway light (a gateway slave), the
 * lede and magic lights (Wi-Fi) and the light environment meter (a gateway slave). Each light's
 * page shows its state and sends power, a colour picked on its disc, white light and brightness
 * (the whole state for the gateway light); the lede light takes a scene and a timer; the meter
 * shows its measurement and measures again; the home page's menu renames a light (the settings
 * pages have no name row).
 */
@RunWith(RobolectricTestRunner.class)
public class LightJobsTest {
    private static final int WIFI = 21;
    private static final int SLAVE = 30;
    private static final int GW_LIGHT = 100;
    private static final int LEDE = 100;
    private static final int MAGIC = 101;
    private static final int LIGHT_ENV = 111;
    /** The light pages' control items: power, and the switch between the colour and white panels. */
    private static final int POWER = 1;
    private static final int PANEL_SWITCH = 4;
    /** Where the slider shows the lights' brightness, 80 %, as a part of its width. */
    private static final float SLIDER_MARK = 0.8f;
    /** The lights' colour, and the colour at the colour disc's right edge. */
    private static final int ORANGE = 0xFF8800;
    private static final int RED = 0xFF0000;
    private static final String GW_LIGHT_CLASS = "\"com/galmevo/mcblight/data/ClibMcbLight\"";

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void gatewayLightShowsItsWhiteLightAndSwitchesOff() {
        int handle = open(SLAVE, GW_LIGHT);
        assertEquals(LightPanelView.IDX_WARM, panel().getCurrentIdx());
        assertEquals(80, shownProgress());
        mHost.tapControl(POWER);
        assertSent("native McbLightSlave.jniMcbLightCtrl(" + handle + ", " + GW_LIGHT_CLASS + ", "
                + gatewayLight(false, 0, ORANGE, 50, 80) + ")");
    }

    @Test
    public void gatewayLightTakesTheColourPickedOnItsDisc() {
        int handle = open(SLAVE, GW_LIGHT);
        mHost.tapControl(PANEL_SWITCH);
        // the disc's right edge: red, fully saturated
        touchPanel(1f, 0.5f);
        assertSent("native McbLightSlave.jniMcbLightCtrl(" + handle + ", " + GW_LIGHT_CLASS + ", "
                + gatewayLight(true, 7, RED, 50, 80) + ")");
    }

    @Test
    public void gatewayLightTakesTheWhiteOfThePanelTop() {
        int handle = open(SLAVE, GW_LIGHT);
        // the white panel runs from warm at its foot to cold at its top
        touchPanel(0.5f, 0f);
        assertSent("native McbLightSlave.jniMcbLightCtrl(" + handle + ", " + GW_LIGHT_CLASS + ", "
                + gatewayLight(true, 0, ORANGE, 100, 80) + ")");
    }

    @Test
    public void gatewayLightSendsTheSlidersBrightness() {
        int handle = open(SLAVE, GW_LIGHT);
        mHost.slideToTheEnd(SLIDER_MARK);
        assertSent("native McbLightSlave.jniMcbLightCtrl(" + handle + ", " + GW_LIGHT_CLASS + ", "
                + gatewayLight(true, 0, ORANGE, 50, 100) + ")");
    }

    @Test
    public void ledeLightShowsItsColourAndSwitchesOff() {
        int handle = open(WIFI, LEDE);
        assertEquals(LightPanelView.IDX_RGB, panel().getCurrentIdx());
        assertEquals(80, shownProgress());
        mHost.tapControl(POWER);
        assertSent("native LedeLightDev.jniCtrlPower(" + handle + ", false)");
    }

    @Test
    public void ledeLightTakesTheColourPickedOnItsDisc() {
        int handle = open(WIFI, LEDE);
        touchPanel(1f, 0.5f);
        assertSent("native LedeLightDev.jniCtrlState(" + handle + ", \"com/galmevo/ledelight/data/LedeLightStat\", "
                + ledeStat(0, RED, 80, 80) + ")");
    }

    @Test
    public void ledeLightRunsAScene() {
        int handle = open(WIFI, LEDE);
        tapTab("Scenes");
        mHost.tap("Rainbow flash");
        assertSent("native LedeLightDev.jniCtrlState(" + handle + ", \"com/galmevo/ledelight/data/LedeLightStat\", "
                + ledeStat('U', ORANGE, 80, 80) + ")");
    }

    @Test
    public void ledeLightTakesATimer() {
        int handle = open(WIFI, LEDE);
        tapTab("Timer");
        // the tab page's add button, then the kind of timer
        mHost.tapBarButton(0);
        mHost.tap("Timer");
        mHost.tap("Save");
        assertSent("native LedeLightDev.jniLedeTimerSet(" + handle + ", false, \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=0, mEnable=true, mType=1, mHour=0, mMin=0, mWeek=0, mDuration=0})");
    }

    @Test
    public void magicLightSwitchesOff() {
        int handle = open(WIFI, MAGIC);
        mHost.tapControl(POWER);
        assertSent("native LedeLightDev.jniCtrlL5Power(" + handle + ", false)");
    }

    @Test
    public void magicLightKeepsItsColourBrightnessAsItsWhiteBrightness() {
        int handle = open(WIFI, MAGIC);
        mHost.slideToTheEnd(SLIDER_MARK);
        assertSent("native LedeLightDev.jniCtrlL5State(" + handle + ", \"com/galmevo/ledelight/data/LedeL5Stat\", "
                + ledeStat(0, ORANGE, 80, 100) + ")");
    }

    @Test
    public void lightEnvironmentMeterShowsItsMeasurementAndMeasuresAgain() {
        int handle = open(SLAVE, LIGHT_ENV);
        assertTrue(mHost.texts().containsAll(Arrays.asList("Battery 80%", "500", "4000")));
        mHost.tap("Measure again");
        assertSent("native McbLightEnvInfo.jniCapGhjHisNow(" + handle + ")");
        // the page asks for the new measurement until it has come, then stops waiting
        int sent = NativeStub.sSent.size();
        mHost.run(3000);
        assertTrue(NativeStub.sSent.subList(sent, NativeStub.sSent.size())
                .contains("native McbLightEnvInfo.jniQueryGhjHisItem(" + handle + ", 0, 1, 1)"));
        assertFalse(mHost.texts().contains("Measuring, please wait"));
        assertTrue(mHost.texts().contains("500"));
    }

    @Test
    public void lightEnvironmentMeterShowsItsTemperatureInCelsiusWhenNoUnitIsChosen() {
        open(SLAVE, LIGHT_ENV);
        mHost.scrollTo("Temperature (°C)");
        assertTrue(mHost.texts().contains("Temperature (°C)"));
    }

    @Test
    public void lightEnvironmentMeterShowsAFlickerDepthAbove25Percent() {
        open(SLAVE, LIGHT_ENV);
        mHost.scrollTo("30.0%");
        assertTrue(mHost.texts().contains("30.0%"));
    }

    @Test
    public void lightEnvironmentMeterSettingsSendItsWorkingHoursAndInterval() {
        int handle = open(SLAVE, LIGHT_ENV);
        mHost.tap("Settings");
        // each dialog opens on what the meter has: 8 to 20 h, every hour
        mHost.tap("Working hours");
        mHost.tap("OK");
        assertSent("native McbLightEnvInfo.jniSetGhjWorkTime(" + handle + ", 8, 20)");
        mHost.tap("Measuring interval");
        mHost.tap("OK");
        assertSent("native McbLightEnvInfo.jniSetGhjWorkInv(" + handle + ", 60)");
    }

    @Test
    public void aLightIsRenamedFromTheHomePage() {
        int handle = SimAccount.devDigest(SLAVE, GW_LIGHT).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Desk lamp");
        mHost.tap(com.galmevo.base.R.id.bsvw_ok);
        assertSent("native MacbeeSlave.jniModifySlaveName(" + handle + ", \"Desk lamp\")");
    }

    /** Taps the device of the sub and ext type on the home page; its handle. */
    private int open(int subType, int extType) {
        return mHost.openDevice(subType, extType);
    }

    /** The gateway light's state as printed: power, mode, colour (0xRRGGBB) at 80 %, white cold and brightness. */
    private static String gatewayLight(boolean power, int modeId, int rgb, int cold, int coldLight) {
        return "ClibMcbLight{mRgb=LightRgb{mLightValue=80, mR=" + (rgb >> 16) + ", mG=" + (rgb >> 8 & 0xFF) + ", mB="
                + (rgb & 0xFF) + "}, mWc=LightWc{mCold=" + cold + ", mColdLight=" + coldLight + "}, mOriginalData=null, mPower=" + power
                + ", mModeId=" + modeId + ", mFlag=0, mIsSupportPowerDelay=false, mPowerDelay=0, mLampType=0}";
    }

    /** The lede light's state as printed: on, a mode, its colour, the colour's and white's brightness. */
    private static String ledeStat(int modeId, int color, int colorL, int coldL) {
        return "LedeLightStat{mOnoff=true, mModeId=" + modeId + ", mAction=0, mColor=" + color + ", mColorL="
                + colorL + ", mCold=50, mColdL=" + coldL + "}";
    }

    private LightPanelView panel() {
        return (LightPanelView) first(mHost.page().getView(), v -> v instanceof LightPanelView);
    }

    private ColorfulProgressView slider() {
        return (ColorfulProgressView) first(mHost.page().getView(), v -> v instanceof ColorfulProgressView);
    }

    /** The slider's brightness as shown: drawn once, as a shown screen would have, to place its mark. */
    private int shownProgress() {
        ColorfulProgressView slider = slider();
        AppHost.draw(slider);
        return slider.getProgress();
    }

    /** Taps the tab page's tab of the name (its scene page shows the same word). */
    private void tapTab(String name) {
        mHost.tap(first(mHost.top().getWindow().getDecorView(),
                v -> v instanceof TabItemLayout && name.equals(((TabItemLayout) v).getText())));
    }

    /** Touches the colour panel at the point given as parts of its width and height. */
    private void touchPanel(float x, float y) {
        View panel = panel();
        float px = panel.getPaddingLeft() + (panel.getWidth() - panel.getPaddingLeft() - panel.getPaddingRight()) * x;
        float py = panel.getPaddingTop() + (panel.getHeight() - panel.getPaddingTop() - panel.getPaddingBottom()) * y;
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        mHost.run(1000);
    }
}
