package com.galmevo.airplug;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Wi-Fi air conditioners (kxm, the ymt center air, fresh-air and multi-function units, lk,
 * wukong and its humidity model) and the mini wukongs, gateway slaves, as a user works them from
 * the home page: each one's state, a control of its page (an icon of the control grid, or the
 * slider dragged to its end), a timer added, and a rename through the home page's menu (the
 * settings pages have no name row). A tall screen shows every device of the home page at once.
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
    private static final int MODE = 5;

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
        tapControl(POWER);
        assertSent("native KxmAirconInfo.jniCtrlKxmAircon(" + handle + ", 1, 0)");
    }

    @Test
    public void kxmAddsATimer() {
        int handle = open(WIFI, KXM);
        mHost.tap("Timer");
        // the tab page's add button, then the kind of timer
        View addButtons = first(mHost.top().getWindow().getDecorView(),
                v -> v.getId() == com.galmevo.base.R.id.fmwk_bar_right && ((ViewGroup) v).getChildCount() > 0);
        ((ViewGroup) addButtons).getChildAt(0).performClick();
        mHost.run(1000);
        mHost.tap("Timer");
        mHost.tap("Save");
        assertSent("native KxmAirconTimerInfo.jniTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=0, mEnable=true, mType=1, mHour=0, mMin=0, mWeek=0, mDuration=0})");
    }

    @Test
    public void ymtCenterAirSetsTheTemperatureOfTheSlider() {
        int handle = open(YMT, YMT_CENTER);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool")));
        slideToTheEnd();
        assertSent("native KxmAirconInfo.jniCtrlKxmAircon(" + handle + ", 3, 35)");
    }

    @Test
    public void ymtFreshAirSetsItsPm25InStepsOfFiveAndHasNoModeToChange() {
        int handle = open(YMT, YMT_FRESH_AIR);
        assertTrue(mHost.texts().containsAll(Arrays.asList("50", "Fresh air")));
        // the unit has no mode to change: its mode icon sends nothing
        int sent = NativeStub.sSent.size();
        tapControl(MODE);
        assertFalse(NativeStub.sSent.subList(sent, NativeStub.sSent.size()).toString().contains("jniCtrlKxmAircon"));
        // the slider's 51 steps of 5: 255, a byte
        slideToTheEnd();
        assertSent("native KxmAirconInfo.jniCtrlKxmAircon(" + handle + ", 7, -1)");
    }

    @Test
    public void ymtMultiFunctionUnitStepsToItsNextMode() {
        int handle = open(YMT, YMT_MULTI);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool")));
        tapControl(MODE);
        assertSent("native KxmAirconInfo.jniCtrlKxmAircon(" + handle + ", 2, 2)");
    }

    @Test
    public void lkSendsTheSlidersTemperatureInTenths() {
        int handle = open(WIFI, LK);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26.0", "Cool", "27℃")));
        slideToTheEnd();
        assertSent("native LkAirconInfo.jniCtrlLkAircon(" + handle + ", 5, 350)");
    }

    @Test
    public void wukongSwings() {
        int handle = open(WIFI, WUKONG);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool", "27℃")));
        tapControl(SWING);
        assertSent("native WukongDev.jniWukongCtrlWindDirect(" + handle + ", 1)");
    }

    @Test
    public void wukongWithHumidityShowsItAndStepsToTheNextMode() {
        int handle = open(WIFI, WUKONG_ENH);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool", "50%")));
        tapControl(MODE);
        assertSent("native WukongDev.jniWukongCtrlMode(" + handle + ", 2)");
    }

    @Test
    public void miniWukongShowsItsBatteryAndSwitchesOff() {
        int handle = open(SLAVE, MNWK);
        assertTrue(mHost.texts().containsAll(Arrays.asList("80%", "26", "Cool", "50%")));
        tapControl(POWER);
        assertSent("native McbWukongSlave.jniMcbWkCtrlPower(" + handle + ", false)");
    }

    @Test
    public void miniWukongWithoutAutoModeStepsFromHeatToCool() {
        int handle = open(SLAVE, MNWK_GL);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Heat")));
        tapControl(MODE);
        assertSent("native McbWukongSlave.jniMcbWkCtrlMode(" + handle + ", 1)");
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
        int handle = SimAccount.devDigest(subType, extType).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.tap(SimAccount.devName(handle));
        return handle;
    }

    /** Taps the icon of the control grid that stands for the control. */
    private void tapControl(int control) {
        RecyclerView grid = (RecyclerView) first(mHost.page().getView(), v -> v instanceof RecyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            if (holder instanceof BaseHolder
                    && Integer.valueOf(control).equals(((BaseHolder<?>) holder).getBindData().mOriData)) {
                holder.itemView.performClick();
                mHost.run(1000);
                return;
            }
        }
        throw new AssertionError("no control " + control);
    }

    /**
     * Drags the page's slider from its mark to past its right end. The paused screen draws no
     * frame, so the slider is drawn once first, as a shown screen would have, to place its mark.
     */
    private void slideToTheEnd() {
        View slider = first(mHost.page().getView(), v -> v instanceof ColorfulProgressView);
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = slider.getHeight() / 2f;
        float from = slider.getWidth() / 2f;
        float to = slider.getWidth() * 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        mHost.run(1000);
    }

    /** The first shown view under v, v included, that matches; null if none. */
    private static View first(View v, Predicate<View> match) {
        if (!v.isShown()) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertSent(String line) {
        List<String> sent = NativeStub.sSent;
        assertTrue(line + " not in " + sent, sent.contains(line));
    }
}
