package com.galmevo.airplug;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.mcbgw.ui.McbGwSearchDevFragment;
import com.galmevo.mcbgw.ui.McbGwTabFragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.wukit.data.ClibDevDigest;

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
        mGw = SimAccount.gatewayHandle();
    }

    @Test
    public void theGatewayOpensFromHomeWithItsSlavesAndArmsThemAll() {
        openGateway();
        assertTrue(mHost.texts().contains("Online"));
        assertTrue(mHost.texts().contains(name(SimAccount.slaveDigests()[0].mHandle)));
        mHost.tap("Arm all");
        assertTrue(NativeStub.sSent.contains("native McbGwDev.jniCtrlDefenceBatch(" + mGw + ", true)"));
    }

    @Test
    public void aSlaveOpensFromTheGatewayPage() {
        openGateway();
        scrollTo(name(slave(EXT_DOOR_MAGNET)));
        mHost.tap(name(slave(EXT_DOOR_MAGNET)));
        assertFalse(mHost.page() instanceof McbGwTabFragment);
        assertTrue(mHost.texts().contains(name(slave(EXT_DOOR_MAGNET))));
    }

    @Test
    public void aLongPressedSlaveIsUnboundOnceConfirmed() {
        openGateway();
        int slave = slave(EXT_DOOR_MAGNET);
        scrollTo(name(slave));
        mHost.longPress(name(slave));
        mHost.tap("OK");
        assertTrue(NativeStub.sSent.contains("native McbGwDev.jniDeleteSlave(" + mGw + ", [" + slave + "])"));
    }

    @Test
    public void theSearchPageListensForNewSlavesWhileShown() {
        openGateway();
        mHost.tap("Settings");
        scrollTo("Search sub-devices");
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
        mHost.longPress(name(mGw));
        mHost.tap("Rename");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "  Hall gateway ");
        mHost.tap(com.galmevo.base.R.id.bsvw_ok);
        assertTrue(NativeStub.sSent.contains("native Clib.jniModifyNickname(" + mGw + ", \"Hall gateway\")"));
    }

    private void openGateway() {
        mHost.tap(name(mGw));
        assertTrue(mHost.page() instanceof McbGwTabFragment);
    }

    /** The handle of the gateway's slave of the given ext type. */
    private static int slave(int ext) {
        for (ClibDevDigest digest : SimAccount.slaveDigests()) {
            if (digest.mExttype == ext) {
                return digest.mHandle;
            }
        }
        throw new AssertionError("no slave of ext type " + ext);
    }

    /** The name that the stand-in gives the device. */
    private static String name(int handle) {
        return "Device " + (handle & 0xffffff);
    }

    /** Scrolls the page's list until the text shows. */
    private void scrollTo(String text) {
        for (int i = 0; i < 20 && mHost.view(text) == null; i++) {
            RecyclerView list = list(mHost.page().getView());
            list.scrollBy(0, list.getHeight() / 2);
            mHost.run(200);
        }
    }

    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
