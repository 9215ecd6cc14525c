/*
 * Drives the gateway and its slaves through the app's pages as a user would, with AppHost tapping,
 * scrolling, typing and long-pressing views found by their text, and checks each job by the exact
 * native call text recorded in NativeStub.sSent. setUp resets the simulated account, starts the
 * host logged in and keeps the gateway's handle in mGw, which the expected calls embed. Every test
 * but the rename one first goes through openGateway, which scrolls the home list to the gateway's
 * name, taps it and asserts that the gateway's tab page is on top.
 */
package com.galmevo.airplug;

import com.galmevo.mcbgw.ui.McbGwSearchDevFragment;
import com.galmevo.mcbgw.ui.McbGwTabFragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gateway and its slaves: open, arm, search, unbind, union rules, rename, a slave's page. */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
    /** The door magnet's ext type: a slave whose page opens from the gateway's list. */
    private static final int EXT_DOOR_MAGNET = 6;

    private AppHost mHost;
    private int mGw;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
        // Read after startLoggedIn, from the same simulated account the home list shows.
        mGw = SimAccount.gatewayHandle();
    }

    @Test
    public void theGatewayOpensFromHomeWithItsSlavesAndArmsThemAll() {
        openGateway();
        assertTrue(mHost.texts().contains("Online"));
        assertTrue(mHost.texts().contains(SimAccount.devName(SimAccount.slaveDigests()[0].mHandle)));
        mHost.tap("Arm all");
        // The recorded text must match exactly, so both the handle and the argument true must
        // appear as the stub formats them.
        assertTrue(NativeStub.sSent.contains("native McbGwDev.jniCtrlDefenceBatch(" + mGw + ", true)"));
    }

    @Test
    public void aSlaveOpensFromTheGatewayPage() {
        openGateway();
        // Scrolled to first so the row is on screen for the tap, which finds it by its text.
        mHost.scrollTo(SimAccount.devName(slave(EXT_DOOR_MAGNET)));
        mHost.tap(SimAccount.devName(slave(EXT_DOOR_MAGNET)));
        // Another page on top, one that shows the slave's name, means the tap left the gateway's
        // list for the slave's own page.
        assertFalse(mHost.page() instanceof McbGwTabFragment);
        assertTrue(mHost.texts().contains(SimAccount.devName(slave(EXT_DOOR_MAGNET))));
    }

    @Test
    public void aLongPressedSlaveIsUnboundOnceConfirmed() {
        openGateway();
        int slave = slave(EXT_DOOR_MAGNET);
        mHost.scrollTo(SimAccount.devName(slave));
        mHost.longPress(SimAccount.devName(slave));
        mHost.tap("OK");
        // Only after OK does the call go out, with the slave's handle in a list of one.
        assertTrue(NativeStub.sSent.contains("native McbGwDev.jniDeleteSlave(" + mGw + ", [" + slave + "])"));
    }

    @Test
    public void theSearchPageListensForNewSlavesWhileShown() {
        openGateway();
        mHost.tap("Settings");
        mHost.scrollTo("Search sub-devices");
        mHost.tap("Search sub-devices");
        assertTrue(mHost.page() instanceof McbGwSearchDevFragment);
        assertTrue(NativeStub.sSent.contains("native McbGwDev.jniMcbGwRcuListenKey(" + mGw + ", 1)"));
    }

    @Test
    public void aNewUnionRuleIsSavedUnderTheFirstFreeId() {
        openGateway();
        mHost.tap("Union");
        mHost.tap("New union");
        mHost.tap("Save");
        // the home's gateway holds rule 1
        assertTrue(NativeStub.sSent.contains("native McbGwDev.jniModifyUnionCtrlRule(" + mGw
                + ", ClibUnionCtrlRule{mRuleId=2, mDevs=[]})"));
    }

    @Test
    public void theGatewayIsRenamedFromTheHomePage() {
        mHost.scrollTo(SimAccount.devName(mGw));
        mHost.longPress(SimAccount.devName(mGw));
        mHost.tap("Rename");
        // The name is typed with spaces around it; the expected call below carries it trimmed.
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "  Hall gateway ");
        mHost.tap(com.galmevo.base.R.id.bsvw_ok);
        assertTrue(NativeStub.sSent.contains("native Clib.jniModifyNickname(" + mGw + ", \"Hall gateway\")"));
    }

    private void openGateway() {
        mHost.scrollTo(SimAccount.devName(mGw));
        mHost.tap(SimAccount.devName(mGw));
        assertTrue(mHost.page() instanceof McbGwTabFragment);
    }

    /** The handle of the gateway's slave of the given ext type. */
    private static int slave(int ext) {
        return SimAccount.devDigest(30, ext).mHandle;
    }
}
