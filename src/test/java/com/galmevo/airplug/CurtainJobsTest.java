package com.galmevo.airplug;

import com.galmevo.curtain.R;
import com.galmevo.curtain.ui.CurtainSetTripLimitFragment;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.view.progress.ColorfulProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galmevo.airplug.AppHost.assertSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The curtains, gateway slaves opened from the home page: the curtain that is set up (half open)
 * opens, stops and closes, takes a position from its slider and a timer; the new battery curtain,
 * whose type is not set, opens its type page first, then warns of its unset trip limit and offers
 * that page; the home list's menu renames a curtain. The Wi-Fi curtain has no device: the program
 * removes its type at start (WuJiaApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainJobsTest {
    private static final int CURTAIN = 181;
    private static final int BATTERY_CURTAIN = 182;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void curtainShowsItsPositionAndOpensStopsAndCloses() {
        int handle = SimAccount.devDigest(30, CURTAIN).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        assertTrue(mHost.texts().contains("50%"));
        mHost.openDevice(30, CURTAIN);
        assertEquals(5, ((ColorfulProgressView) mHost.page().getView().findViewById(R.id.cpv_progress)).getProgress());
        mHost.tap(R.id.curtain_ctrl_open);
        mHost.tap(R.id.curtain_ctrl_pause);
        mHost.tap(R.id.curtain_ctrl_close);
        assertSent("native McbCurtainSlave.jniMcbSetStatus(" + handle + ", 0)");
        assertSent("native McbCurtainSlave.jniMcbSetStatus(" + handle + ", 3)");
        assertSent("native McbCurtainSlave.jniMcbSetStatus(" + handle + ", 1)");
    }

    @Test
    public void curtainSliderSendsThePositionInTens() {
        int handle = open(CURTAIN);
        mHost.tapRightEnd(mHost.page().getView().findViewById(R.id.cpv_progress));
        // the slider's top step, 10
        assertSent("native McbCurtainSlave.jniMcbSetLocation(" + handle + ", 100)");
    }

    @Test
    public void curtainAddsATimer() {
        int handle = open(CURTAIN);
        mHost.tap("Timer");
        // the tab page's add button, on its title bar
        mHost.tapBarButton(0);
        // a timer at a point of time (not a period): it opens the curtain
        mHost.tap("Timer");
        mHost.tap("Save");
        assertSent("native BaseTimerInfo.jniMcbTimerSet(" + handle + ", \"com/galmevo/timer/data/ClibOnoffTimer\", "
                + "ClibOnoffTimer{mOnOff=true, mId=0, mEnable=true, mType=1, mHour=0, mMin=0, mWeek=0, mDuration=0})");
    }

    @Test
    public void batteryCurtainSetsItsTypeThenShowsItsBattery() {
        int handle = SimAccount.devDigest(30, BATTERY_CURTAIN).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        assertTrue(mHost.texts().contains("Closed"));
        setType(handle);
        assertSent("native McbCurtainSlave.jniMcbTypeSet(" + handle + ", 1, 0)");
        assertTrue(mHost.page().getView().findViewById(R.id.battery_curtain).isShown());
    }

    @Test
    public void batteryCurtainSavesItsTripLimit() {
        int handle = SimAccount.devDigest(30, BATTERY_CURTAIN).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        setType(handle);
        // its trip limit is not set: the page warns and offers its page
        mHost.tap(R.id.iv_curtain_ctrl_warning);
        mHost.tap("Set now");
        assertTrue(mHost.page() instanceof CurtainSetTripLimitFragment);
        mHost.tap("Save as closed end");
        assertSent("native McbCurtainSlave.jniMcbLimitSet(" + handle + ", 1, 0)");
    }

    @Test
    public void homeListRenamesACurtain() {
        int handle = SimAccount.devDigest(30, CURTAIN).mHandle;
        mHost.scrollTo(SimAccount.devName(handle));
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Bedroom curtain");
        mHost.tap("OK");
        assertSent("native MacbeeSlave.jniModifySlaveName(" + handle + ", \"Bedroom curtain\")");
    }

    /** Taps the curtain of the ext type on the home page; its handle. */
    private int open(int extType) {
        return mHost.openDevice(30, extType);
    }

    /** Opens the new battery curtain: its type page, where it is set up and down. */
    private void setType(int handle) {
        mHost.tap(SimAccount.devName(handle));
        mHost.tap("Up and down");
        mHost.tap("OK");
    }
}
