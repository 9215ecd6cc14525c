package com.galmevo.airplug;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galmevo.commonaircon.ui.CmacCurve24Fragment;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.view.custom.ChartTemperHum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import static com.galmevo.airplug.AppHost.assertSent;
import static com.galmevo.airplug.AppHost.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The plugs and power boxes (Wi-Fi), the four-in-one sensor, the control box and the smart box
 * (gateway slaves) as a user works them from the home page: each one's state and a control of its
 * page, the plug's electricity figures, clearing them and its peak hours, a settings row, a timer
 * added at a time picked, edited, switched off and deleted, its repeat days, the S8's 24-hour curves, and a rename
 * through the home page's menu. The drip, USB and JNB plugs differ from the plug only in their icons. A tall screen shows every device of the home page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PlugJobsTest {
    private static final int WIFI = 21;
    private static final int SLAVE = 30;
    private static final int PLUG = 130;
    private static final int S10 = 134;
    private static final int S8 = 135;
    private static final int F1 = 136;
    private static final int MUL4 = 110;
    private static final int CTRL_BOX = 140;
    private static final int SMART_BOX = 141;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void plugShowsItsLoadAndSwitchesOff() {
        int handle = open(WIFI, PLUG);
        assertTrue(mHost.texts().contains("On | Load 15W"));
        mHost.tap(com.galmevo.wuneng.R.id.btn_new_power);
        assertSent("native WunengDev.jniCtrlPower(" + handle + ", false)");
    }

    @Test
    public void plugElectricityShowsItsFiguresAndClears() {
        int handle = open(WIFI, PLUG);
        mHost.tap("Electricity");
        assertTrue(mHost.texts().containsAll(Arrays.asList("Load: 15W", "Used since clearing: 1.23 kWh",
                "Last period: 0.57 kWh")));
        mHost.tap("Clear");
        assertSent("native CommUdpElecCtrl.jniClearElec(" + handle + ")");
    }

    @Test
    public void plugPeakAndValleyHoursAreSentInMinutesOfTheDay() {
        int handle = open(WIFI, PLUG);
        mHost.tap("Electricity");
        mHost.tap("Peak and valley hours");
        // the period's dialog opens on the hours set
        mHost.tap("Peak hours: 08:00 - 22:00");
        mHost.tap("OK");
        assertSent("native CommUdpElecCtrl.jniCtrlPeakTime(" + handle + ", 480, 1320)");
        mHost.tap("Valley hours: 22:00 - 08:00");
        mHost.tap("OK");
        assertSent("native CommUdpElecCtrl.jniCtrlValleyTime(" + handle + ", 1320, 480)");
    }

    @Test
    public void plugSettingsTurnItsLightOff() {
        int handle = open(WIFI, PLUG);
        mHost.tap("Settings");
        mHost.tap("Light");
        mHost.tap("Always off");
        // the pick page hands its choice on when the user goes back
        mHost.top().onBackPressed();
        mHost.run(1000);
        assertSent("native WunengDev.jniCtrlLedPower(" + handle + ", 0)");
    }

    @Test
    public void plugTimerIsAddedEditedSwitchedOffAndDeleted() {
        int handle = open(WIFI, PLUG);
        mHost.tap("Timer");
        // the tab page's add button, on its title bar, then the kind of timer
        mHost.tapBarButton(0);
        mHost.tap("Timer");
        mHost.pickOnWheels("Time", 7, 30);
        mHost.tap("Save");
        assertSent("native WunengDev.jniTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=0, mEnable=true, mType=1, mHour=7, mMin=30, mWeek=0, mDuration=0})");
        assertTrue(mHost.waitFor("07:30"));

        // the device gave it id 1
        mHost.tap("07:30");
        mHost.pickOnWheels("Time", 1, 0);
        mHost.tap("Save");
        assertSent("native WunengDev.jniTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=1, mEnable=true, mType=1, mHour=8, mMin=30, mWeek=0, mDuration=0})");
        assertTrue(mHost.waitFor("08:30"));
        assertFalse(mHost.texts().contains("07:30"));

        mHost.tap(com.galmevo.timer.R.id.timer_item_enable);
        assertSent("native WunengDev.jniTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=1, mEnable=false, mType=1, mHour=8, mMin=30, mWeek=0, mDuration=0})");
        // the list shows the switch as the device reports it
        assertTrue(mHost.waitUntil(() -> !((CheckBox) mHost.view("08:30").getRootView().findViewById(
                com.galmevo.timer.R.id.timer_item_enable)).isChecked()));

        mHost.deleteRow(mHost.view("08:30"));
        assertSent("native WunengDev.jniTimerDel(" + handle + ", 1)");
        assertTrue(mHost.waitUntil(() -> mHost.view("08:30") == null));
    }

    @Test
    public void plugTimerAddButtonLeavesWithTheTimerTab() {
        open(WIFI, PLUG);
        mHost.tap("Timer");
        mHost.tap("Settings");
        assertNull(first(mHost.top().getWindow().getDecorView(), v -> v.getId() == com.galmevo.base.R.id.fmwk_bar_right
                && ((ViewGroup) v).getChildCount() > 0));
    }

    @Test
    public void timersEveryDayIsUncheckedOnceADayIsTakenOff() {
        open(WIFI, PLUG);
        mHost.tap("Timer");
        mHost.tapBarButton(0);
        mHost.tap("Timer");
        mHost.tap("Repeat");
        // the dialog's list shows six and a half days; its last row follows a scroll
        View list = mHost.view("Sun");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        list.scrollBy(0, list.getHeight());
        mHost.tap("Every day");
        mHost.tap("Mon");
        View everyDay = (View) mHost.view("Every day").getParent();
        assertFalse(everyDay.findViewById(com.galmevo.base.R.id.bsvw_dlg_home_week_item_check).isShown());
    }

    @Test
    public void s10ShowsNoLoadNorElectricityAndSwitchesOff() {
        int handle = open(WIFI, S10);
        assertTrue(mHost.texts().contains("On"));
        assertFalse(mHost.texts().contains("On | Load 15W"));
        assertNull(mHost.view("Electricity"));
        mHost.tap(com.galmevo.wuneng.R.id.btn_new_power);
        assertSent("native WunengDev.jniCtrlPower(" + handle + ", false)");
    }

    @Test
    public void s8ShowsTheRoomAndItsLoadAndSwitchesOff() {
        int handle = open(WIFI, S8);
        assertTrue(mHost.texts().containsAll(Arrays.asList("25.5℃", "50%", "800W")));
        mHost.tap(com.galmevo.wuneng.R.id.btn_new_power);
        assertSent("native WunengDev.jniCtrlPower(" + handle + ", false)");
    }

    @Test
    public void s8MenuDrawsTheTemperatureAndHumidityCurvesOfTheDay() {
        open(WIFI, S8);
        mHost.tapBarButton(0);
        mHost.tap("24 hour curve");
        assertTrue(mHost.page() instanceof CmacCurve24Fragment);
        assertTrue(mHost.texts().containsAll(Arrays.asList("25.5", "Humidity (%)", "50")));
        View chart = first(mHost.page().getView(), ChartTemperHum.class);
        AppHost.draw(chart);
        // both curves have points (127 marks none)
        float[][] curves = ReflectionHelpers.getField(chart, "mDatas");
        for (float[] curve : curves) {
            assertTrue(IntStream.range(0, curve.length).anyMatch(i -> curve[i] != 127));
        }
    }

    @Test
    public void s8SettingsSendItsLoadReminder() {
        int handle = open(WIFI, S8);
        mHost.tap("Settings");
        mHost.tap("Load reminder");
        mHost.type(com.galmevo.wuneng.R.id.wung_et_alarm_limit, "1500");
        mHost.tap(com.galmevo.wuneng.R.id.wung_btn_alarm_limit_save);
        assertSent("native WunengDev.jniConfigAlarmLimit(" + handle + ", \"com/galmevo/wuneng/data/ClibWunengAlarmLimit\", "
                + "ClibWunengAlarmLimit{mEnable=true, mPowerLimit=1500})");
    }

    @Test
    public void f1PowerBoxShowsItsReadingsAndSwitchesOff() {
        int handle = open(WIFI, F1);
        assertTrue(mHost.texts().containsAll(Arrays.asList("Current: 1.50 A", "Load: 330 W", "Voltage: 220 V")));
        mHost.tap(com.galmevo.wuneng.R.id.btn_new_power);
        assertSent("native WunengDev.jniCtrlPower(" + handle + ", false)");
    }

    @Test
    public void mul4ShowsItsReadingsAndSetsTheTemperatureRange() {
        int handle = open(SLAVE, MUL4);
        assertTrue(mHost.texts().containsAll(Arrays.asList("Normal",
                "Temperature 25℃, humidity 50%, noise 40 dB, CO2 500 ppm")));
        mHost.tap("Settings");
        mHost.tap("Temperature alarm range (°C)");
        mHost.tap("OK");
        // the first range, 10-30 C, of threshold type 0
        assertSent("native McbMul4Slave.jniMutiDetectorSetThreshold(" + handle + ", 0, 10, 30)");
    }

    @Test
    public void ctrlBoxSwitchesOnItsSecondLine() {
        int handle = open(SLAVE, CTRL_BOX);
        // each of the three lines' dots shows its own colour
        Set<Integer> colours = new HashSet<>();
        first(mHost.page().getView(), v -> v.getId() == com.galmevo.base.R.id.img_swpn_key_color
                && !colours.add(((GradientDrawable) v.getBackground()).getColor().getDefaultColor()));
        assertEquals(3, colours.size());
        mHost.tap("2");
        // line 2 (bit 1) was off: its bit on, the other lines masked out
        assertSent("native McbCtrlBoxInfo.jniCtrlOnOff(" + handle + ", 4, 2, -3)");
    }

    /** The box's four line buttons share a row only on a screen of more pixels than the default. */
    @Test
    @Config(qualifiers = "h3000dp-xhdpi")
    public void smartBoxSwitchesOffItsFirstLineAndAllOn() {
        int handle = open(SLAVE, SMART_BOX);
        mHost.tap("1");
        assertSent("native SmartBoxInfo.jniCtrlLine(" + handle + ", 0, false)");
        mHost.tap("All on");
        assertSent("native SmartBoxInfo.jniCtrlAll(" + handle + ", true)");
    }

    @Test
    public void homeListRenamesAPlug() {
        int handle = SimAccount.devDigest(WIFI, PLUG).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Kettle");
        mHost.tap("OK");
        assertSent("native Clib.jniModifyNickname(" + handle + ", \"Kettle\")");
    }

    /** Taps the device of the sub and ext type on the home page; its handle. */
    private int open(int sub, int ext) {
        return mHost.openDevice(sub, ext);
    }
}
