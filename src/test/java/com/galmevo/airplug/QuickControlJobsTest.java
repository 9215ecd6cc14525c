package com.galmevo.airplug;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.heatvalve.ui.ui60.McbHeatValueCtrl60Fragment;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.switchpanel.ui.SwitchPanelTabFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wuneng.ui.WunengTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.galmevo.airplug.AppHost.assertSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Quick control from the home page: a tap on a device with a quick-control panel (the plug, a
 * switch panel) shows the panel, whose control sends its command and whose "Open the device" opens
 * the device's page; a tap on a device with none (the heat valve) opens its page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class QuickControlJobsTest {
    private static final int WIFI = 21;
    private static final int SLAVE = 30;
    private static final int PLUG = 130;
    private static final int SWITCH_PANEL = 120;
    private static final int HEAT_VALVE = 53;
    private static final int LK = 52;
    private static final int MAGIC_LIGHT = 101;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void plugPanelSwitchesItOffThenOpensThePlug() {
        int handle = tapOnHome(WIFI, PLUG);
        mHost.tap(com.galmevo.wuneng.R.id.wung_dev_short_power);
        assertSent("native WunengDev.jniCtrlPower(" + handle + ", false)");
        mHost.tap("Open the device");
        assertTrue(mHost.page() instanceof WunengTabFragment);
    }

    @Test
    public void switchPanelPanelSwitchesALineThenOpensThePanel() {
        int handle = tapOnHome(SLAVE, SWITCH_PANEL);
        mHost.tap(com.galmevo.switchpanel.R.id.swpn_dev_short_2);
        assertSent("native SwitchPanelSlave.jniSwpnCtrlWithMask(" + handle + ", 2, -3)");
        mHost.tap("Open the device");
        assertTrue(mHost.page() instanceof SwitchPanelTabFragment);
    }

    @Test
    public void heatValveWithNoPanelOpensAtOnce() {
        tapOnHome(SLAVE, HEAT_VALVE);
        assertTrue(mHost.page() instanceof McbHeatValueCtrl60Fragment);
    }

    @Test
    public void lkPanelSliderStandsAtTheSetTemperature() {
        tapOnHome(WIFI, LK);
        View slider = AppHost.first(mHost.view("Open the device").getRootView(), ColorfulProgressView.class);
        AppHost.draw(slider);
        // the slider runs in half degrees: 26 C
        assertEquals(52, ((ColorfulProgressView) slider).getProgress());
    }

    @Test
    public void magicLightPanelTipsTheBrightnessItSends() {
        tapOnHome(WIFI, MAGIC_LIGHT);
        // the panel shows over the home page: its slider goes from its mark, at the light's 80 %,
        // to past its right end; the magic light keeps it as its white brightness
        View screen = mHost.top().getWindow().getDecorView();
        View slider = AppHost.first(screen, ColorfulProgressView.class);
        AppHost.draw(slider);
        float y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.8f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, slider.getWidth() * 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, slider.getWidth() * 2f, y, 0));
        mHost.run(1000);
        TextView tip = (TextView) AppHost.first(screen, com.galmevo.base.R.id.txt_msg_tips);
        assertEquals("100%", tip.getText().toString());
    }

    /** Taps the device of the sub and ext type on the home page; its handle. */
    private int tapOnHome(int sub, int ext) {
        int handle = SimAccount.devDigest(sub, ext).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.tap(SimAccount.devName(handle));
        return handle;
    }
}
