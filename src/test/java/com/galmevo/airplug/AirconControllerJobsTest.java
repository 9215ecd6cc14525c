package com.galmevo.airplug;

import android.widget.CheckBox;

import com.galmevo.nativestub.SimAccount;
import com.galmevo.view.progress.ColorfulProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.galmevo.airplug.AppHost.assertSent;
import static com.galmevo.airplug.AppHost.first;
import static org.junit.Assert.assertTrue;

/**
 * The air conditioner controllers, gateway slaves opened from the home page: the center
 * controller and its sub air conditioner, the lh and he air conditioners and the six-in-one
 * sensor's infrared air conditioner; each one's state and a control, the lh timers, a sub air
 * conditioner's timer added at a time picked, edited, switched off and deleted, and a rename
 * (through the home page: the settings pages offer none). A tall screen shows every device of the
 * home page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class AirconControllerJobsTest {
    private static final int CENTER_CTRL = 235;
    private static final int LH_AIRCON = 60;
    private static final int HE_AIRCON = 61;
    private static final int MUL6 = 14;
    /** The control pages' list: the panel, the slider, then the keys, three a row. */
    private static final int POWER_KEY = 3;
    private static final int SUB_ENERGY_KEY = 4;
    private static final int SUB_MODE_KEY = 6;
    private static final int SUB_WIND_KEY = 7;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void centerControllerSwitchesAllItsAirConditionersOff() {
        int handle = open(CENTER_CTRL);
        assertTrue(mHost.texts().contains("AC001"));
        mHost.tap("All off");
        assertSent("native CenterCtrlInfo.jniCtrlOnOff(" + handle + ", 0, false)");
    }

    @Test
    public void subAirConditionerSendsItsNextModeWindAndEnergySaving() {
        int handle = open(CENTER_CTRL);
        mHost.tap("AC001");
        assertTrue(mHost.texts().containsAll(Arrays.asList("26.0", "Cool")));
        mHost.tapKey(SUB_MODE_KEY);
        // cooling (1) to dehumidifying (2), of the air conditioner 1
        assertSent("native CenterCtrlInfo.jniCtrlMode(" + handle + ", 1, 2)");
        mHost.tapKey(SUB_WIND_KEY);
        assertSent("native CenterCtrlInfo.jniCtrlWind(" + handle + ", 1, 1)");
        mHost.tapKey(SUB_ENERGY_KEY);
        assertSent("native CenterCtrlInfo.jniCtrlPolicy(" + handle + ", 1, 1)");
    }

    @Test
    public void subAirConditionerSendsTheSliderTemperatureInHalfDegrees() {
        int handle = open(CENTER_CTRL);
        mHost.tap("AC001");
        slideToTheTop();
        // 29 C, the top of this brand, in half degrees
        assertSent("native CenterCtrlInfo.jniCtrlTemp(" + handle + ", 1, 58)");
    }

    @Test
    public void subAirConditionerTimerIsAddedEditedSwitchedOffAndDeleted() {
        int handle = open(CENTER_CTRL);
        mHost.tap("AC001");
        mHost.tap("Timer");
        mHost.tapBarButton(0);
        mHost.pickOnWheels("Time", 7, 30);
        mHost.tap("Save");
        // the controller's timer for its air conditioner 1, to switch it on as it runs now
        String timer = "native BaseTimerInfo.jniMcbTimerSet(" + handle + ", \"com/galmevo/centercontroller/data/ClibAcCtrlTimer\", "
                + "ClibAcCtrlTimer{mDevId=1, mMode=1, mTemp=52, mOnOff=true, mId=%d, mEnable=%b, mType=1, mHour=%d, mMin=30, mWeek=0, mDuration=0})";
        assertSent(String.format(timer, 0, true, 7));
        assertTrue(mHost.waitFor("07:30"));

        mHost.tap("07:30");
        mHost.pickOnWheels("Time", 1, 0);
        mHost.tap("Save");
        assertSent(String.format(timer, 1, true, 8));
        assertTrue(mHost.waitFor("08:30"));

        mHost.tap(com.galmevo.timer.R.id.timer_item_enable);
        assertSent(String.format(timer, 1, false, 8));
        assertTrue(mHost.waitUntil(() -> !((CheckBox) mHost.view("08:30").getRootView().findViewById(
                com.galmevo.timer.R.id.timer_item_enable)).isChecked()));

        mHost.deleteRow(mHost.view("08:30"));
        assertSent("native BaseTimerInfo.jniMcbTimerDel(" + handle + ", 1)");
        assertTrue(mHost.waitUntil(() -> mHost.view("08:30") == null));
    }

    @Test
    public void lhAirconSwitchesOff() {
        int handle = openLh();
        assertTrue(mHost.texts().containsAll(Arrays.asList("22", "Heat", "20℃")));
        mHost.tapKey(POWER_KEY);
        assertSent("native McbLHAirconSlave.jniCtrlLhAirconSample(" + handle + ", 100, 0)");
    }

    @Test
    public void lhAirconSendsTheSliderTemperature() {
        int handle = openLh();
        slideToTheTop();
        assertSent("native McbLHAirconSlave.jniCtrlLhAirconSample(" + handle + ", 101, 35)");
    }

    @Test
    public void lhAirconAddsATimer() {
        int handle = openLh();
        mHost.tap("Timer");
        mHost.tapBarButton(0);
        mHost.tap("Save");
        assertSent("native BaseTimerInfo.jniMcbTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=0, mEnable=true, mType=1, mHour=0, mMin=0, mWeek=0, mDuration=0})");
    }

    @Test
    public void heAirconSwitchesOn() {
        int handle = open(HE_AIRCON);
        assertTrue(mHost.texts().contains("Off"));
        mHost.tapKey(POWER_KEY);
        assertSent("native HEAirconSlave.jniHEAirconCtrlPower(" + handle + ", true)");
    }

    @Test
    public void mul6SwitchesItsInfraredAirconOnWithItsState() {
        int handle = open(MUL6);
        assertTrue(String.join("\n", mHost.texts()).contains("PM2.5 35 ug/m3"));
        mHost.tap("Air conditioner");
        mHost.tap(com.galmevo.base.R.id.imgv_btn_power);
        // on, cooling at 26 C, wind auto, no swing
        assertSent("native McbMul6IrrtSlave.jniMcbMul6IrCtrl(" + handle + ", true, 1, 26, 0, 0)");
    }

    @Test
    public void homeListRenamesAnAircon() {
        int handle = SimAccount.devDigest(30, HE_AIRCON).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Study AC");
        mHost.tap("OK");
        assertSent("native MacbeeSlave.jniModifySlaveName(" + handle + ", \"Study AC\")");
    }

    /** Taps the slave of the ext type on the home page; its handle. */
    private int open(int extType) {
        return mHost.openDevice(30, extType);
    }

    /**
     * Opens the lh air conditioner. Its page shows a seasonal tip over it as it opens, where the
     * dialog layer lets a page show one while it is being created: that tip is closed.
     */
    private int openLh() {
        int handle = open(LH_AIRCON);
        if (mHost.view("Don't remind") != null) {
            mHost.tap("OK");
        }
        return handle;
    }

    /** Taps the top end of the control page's temperature slider. */
    private void slideToTheTop() {
        mHost.tapRightEnd(first(mHost.page().getView(), ColorfulProgressView.class));
    }
}
