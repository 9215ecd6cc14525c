package com.galmevo.airplug;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterNameFragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.qswhirt.ui.comm.KeyLearnIrtFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.custom.light.LightControlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.galmevo.airplug.AppHost.assertSent;
import static com.galmevo.airplug.AppHost.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The infrared remotes as a user works them from the home page: the Wi-Fi remote (its shown
 * remote's key, a channel of its list, learning a key again, adding a remote matched by brand, the
 * key to match shown undimmed),
 * its light and JP light (power), the gateway's bld remote (its air conditioner's power, a key
 * of its TV remote, matching a new TV remote by brand) and the irrt remote (its air conditioner's power), and a rename through the
 * home list. A tall screen shows every device of the home page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RemoteJobsTest {
    private static final int WIFI = 21;
    private static final int SLAVE = 30;
    private static final int QSW_REMOTE = 160;
    private static final int QSW_LIGHT = 161;
    private static final int QSW_JP_LIGHT = 162;
    private static final int BLD_REMOTE = 237;
    private static final int IRRT = 170;
    /** The title bar's buttons of the Wi-Fi remote's page: add, then the menu. */
    private static final int ADD_BUTTON = 0;
    private static final int MENU_BUTTON = 1;
    /** The air conditioner pages' list: the panel, the slider, then wind, off, mode and on. */
    private static final int WIND_KEY = 2;
    private static final int OFF_KEY = 3;
    private static final int MODE_KEY = 4;
    private static final int ON_KEY = 5;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void remoteSendsTheShownRemotesKey() {
        int handle = open(WIFI, QSW_REMOTE);
        assertTrue(mHost.texts().contains("Set-top box"));
        mHost.tap("Power");
        // key 1 of the remote 1, no hold delay
        assertSent("native QswIrtInfo.jniQswSendCommIr(" + handle + ", 1, 1, false, 0)");
    }

    @Test
    public void remoteSendsAChannelOfItsList() {
        int handle = open(WIFI, QSW_REMOTE);
        mHost.tap("Channel");
        mHost.tap("News");
        assertSent("native ClibIrtChannelInfo.jniCtrlIrtChannel(" + handle + ", 1, 5)");
    }

    @Test
    public void remoteLearnsAKeyAgain() {
        int handle = open(WIFI, QSW_REMOTE);
        mHost.tapBarButton(MENU_BUTTON);
        mHost.tap("Edit keys");
        mHost.tap("Learn key again");
        mHost.tap("Power");
        mHost.run(1000);
        assertSent("native QswIrtInfo.jniQswIrKeyLearn(" + handle + ", false, 1, 1, false)");
        // the learnt key closes the learning page
        assertFalse(mHost.page() instanceof KeyLearnIrtFragment);
    }

    @Test
    public void remoteAddsATvRemoteMatchedByBrand() {
        int handle = open(WIFI, QSW_REMOTE);
        mHost.tapBarButton(ADD_BUTTON);
        mHost.tap("TV");
        mHost.tap("Brand");
        mHost.tap("Power");
        assertSent("native QswIrtInfo.jniQswTryCommIr(" + handle + ", 2, 101, 1)");
        mHost.tap("Yes");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Bedroom TV");
        mHost.tap(com.galmevo.base.R.id.bsvw_ok);
        assertSent("native QswIrtInfo.jniQswIrAddOrModifyDev(" + handle + ", 0, 2, \"Bedroom TV\", \"Brand\", 101)");
    }

    @Test
    public void remoteShowsTheVolumeKeyToMatchANetworkBoxUndimmed() {
        open(WIFI, QSW_REMOTE);
        mHost.tapBarButton(ADD_BUTTON);
        mHost.tap("Network box");
        mHost.tap("Other");
        // the brand's step tests key 8, the volume group's minus
        View volume = first(mHost.page().getView(), com.galmevo.qswhirt.R.id.wfir_box_sound);
        assertEquals(1f, volume.getAlpha(), 0f);
    }

    @Test
    public void remotesLightSwitchesOff() {
        int handle = open(WIFI, QSW_LIGHT);
        mHost.tap("Light");
        assertTrue(mHost.texts().containsAll(Arrays.asList("Warm", "Bright")));
        LightControlView light = (LightControlView) first(mHost.page().getView(), LightControlView.class);
        // the tab row under the panel: brightness, power, colour
        mHost.tap(((ViewGroup) light.getChildAt(light.getChildCount() - 1)).getChildAt(1));
        // the whole light: off, warm white (50) at 80 %
        assertSent("native QswIrtLightInfo.jniQswIrLightCtrl(" + handle + ", "
                + "\"com/galmevo/qswhirt/data/ClibQswIrtLight\", ClibQswIrtLight{mPower=false, mModeId=2, "
                + "mLightRgb=LightRgb{mLightValue=80, mR=0, mG=0, mB=0}, mLightWc=LightWc{mCold=50, mColdLight=80}})");
    }

    @Test
    public void remotesJpLightSwitchesOff() {
        int handle = open(WIFI, QSW_JP_LIGHT);
        mHost.tap("Light");
        assertTrue(mHost.texts().containsAll(Arrays.asList("100%", "CH1/CH2")));
        mHost.tap(com.galmevo.qswhirt.R.id.qsw_iv_power);
        // the whole light: off, at 100 %, the night light's level, channel 1, no off delay
        assertSent("native QswIrtLightJpInfo.jniQswLightJpCtrl(" + handle + ", "
                + "\"com/galmevo/qswhirt/data/ClibQswIrtJpLight\", ClibQswIrtJpLight{mOnOff=false, mLight=100, "
                + "mNightOnOff=false, mNightLight=100, mChannel=1, mDelaySec=-1})");
    }

    @Test
    public void bldRemoteSwitchesItsAirconOff() {
        int handle = open(SLAVE, BLD_REMOTE);
        assertTrue(mHost.texts().containsAll(Arrays.asList("Living room AC", "TV", "Set-top box")));
        mHost.tap("Living room AC");
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool")));
        mHost.tapKey(OFF_KEY);
        assertSent("native McbIrrtSlave.jniMcbIrrtCtrlPower(" + handle + ", false)");
    }

    @Test
    public void bldRemoteSendsItsTvsPowerKey() {
        int handle = open(SLAVE, BLD_REMOTE);
        mHost.tap("TV");
        View power = mHost.top().findViewById(com.galmevo.mcbbldirt.R.id.include_power);
        mHost.tap(power.findViewById(com.galmevo.mcbbldirt.R.id.btn_remoter));
        // the power key (1) of the remote 1
        assertSent("native McbBldIrtInfo.jniCtrlIrtKey(" + handle + ", 1, 1)");
    }

    @Test
    public void bldRemoteHoldsItsTvsVolumeKeyWithoutAClickAfter() {
        int handle = open(SLAVE, BLD_REMOTE);
        mHost.tap("TV");
        View plus = first(mHost.top().getWindow().getDecorView(), com.galmevo.mcbbldirt.R.id.include_plus);
        View key = plus.findViewById(com.galmevo.mcbbldirt.R.id.btn_remoter);
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        mHost.run(1000);
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        mHost.run(1000);
        // held past 600 ms: the volume up key (8) is held, then released; no single key follows
        assertSent("native McbBldIrtInfo.jniCtrlIrtDuration(" + handle + ", 1, 8, 40)");
        assertFalse(NativeStub.sSent.contains("native McbBldIrtInfo.jniCtrlIrtKey(" + handle + ", 1, 8)"));
        assertFalse(key.isPressed());
    }

    @Test
    public void bldRemoteMatchesANewTvRemoteByBrand() {
        int handle = open(SLAVE, BLD_REMOTE);
        mHost.tapBarButton(ADD_BUTTON);
        mHost.tap("Add a remote");
        mHost.tap("TV");
        mHost.type(com.galmevo.mcbbldirt.R.id.bsvw_dlg_input_edit, "Brand");
        mHost.tap("OK");
        mHost.tap(com.galmevo.mcbbldirt.R.id.btn_match_key);
        // the power key (1) of the TV remotes (2) with the code 101
        assertSent("native McbBldIrtInfo.jniTryIrtKey(" + handle + ", 2, 101, 1)");
        // the device answers at once: its question shows, with no wait over it
        mHost.tap("Yes");
        assertTrue(mHost.page() instanceof BldIrtRemoterNameFragment);
    }

    @Test
    public void irrtSwitchesItsAirconOnAndSendsItsModeWindAndTemperature() {
        int handle = open(SLAVE, IRRT);
        assertTrue(mHost.texts().containsAll(Arrays.asList("26", "Cool")));
        mHost.tapKey(ON_KEY);
        assertSent("native McbIrrtSlave.jniMcbIrrtCtrlPower(" + handle + ", true)");
        mHost.tapKey(MODE_KEY);
        assertSent("native McbIrrtSlave.jniMcbIrrtCtrlMode(" + handle + ", 2)");
        mHost.tapKey(WIND_KEY);
        assertSent("native McbIrrtSlave.jniMcbIrrtCtrlWind(" + handle + ", 3)");
        mHost.tapRightEnd(first(mHost.page().getView(), ColorfulProgressView.class));
        assertSent("native McbIrrtSlave.jniMcbIrrtCtrlTemp(" + handle + ", 30)");
    }

    @Test
    public void homeListRenamesARemote() {
        int handle = SimAccount.devDigest(WIFI, QSW_REMOTE).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Hall remote");
        mHost.tap(com.galmevo.base.R.id.bsvw_ok);
        assertSent("native Clib.jniModifyNickname(" + handle + ", \"Hall remote\")");
    }

    /** Taps the device of the sub and ext type on the home page; its handle. */
    private int open(int subType, int extType) {
        return mHost.openDevice(subType, extType);
    }
}
