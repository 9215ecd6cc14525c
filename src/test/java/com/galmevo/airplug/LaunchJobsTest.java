package com.galmevo.airplug;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;

import com.galmevo.mcbdoormagnet.ui.DoorMagnetTabFragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Starts from outside the program: a scene's home screen shortcut, with the app open and with no
 * page of it open, and a push notification opened with no page open.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    /** The library's run of the home's scene "Evening" (home handle, home, rule). */
    private static final String EXEC_EVENING = "native LnkgInfo.jniLnkgRuleExec(1, 1, 2)";
    /** Gateway slaves' sub type and the door magnet's ext type. */
    private static final int SLAVE = 30;
    private static final int DOOR_MAGNET = 6;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void sceneShortcutRunsTheSceneWithTheAppOpen() {
        Intent shortcut = pinEveningShortcut();
        mHost.startFromLauncher(shortcut, 3000);
        assertTrue(NativeStub.sSent.contains(EXEC_EVENING));
    }

    @Test
    public void sceneShortcutRunsTheSceneWithNoPageOpen() {
        Intent shortcut = pinEveningShortcut();
        mHost.closeTask();
        mHost.startFromLauncher(shortcut, 3000);
        assertTrue(NativeStub.sSent.contains(EXEC_EVENING));
    }

    @Test
    public void pushOpenedWithNoPageOpenEndsOnTheDevicePage() {
        long sn = SimAccount.devDigest(SLAVE, DOOR_MAGNET).mSn;
        long masterSn = SimAccount.devDigest(SimAccount.gatewayHandle()).mSn;
        mHost.closeTask();
        // the push client tells the app's receiver that the user opened the notification
        mApp.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(mApp.getPackageName()).setPackage(mApp.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"dev_sn\":\"" + sn + "\",\"dev_master_sn\":\"" + masterSn + "\"}"));
        mHost.run(15000);
        assertTrue(mHost.page() instanceof DoorMagnetTabFragment);
    }

    /** Long-presses the scene "Evening" on the home tab and adds it to the home screen; its shortcut's intent. */
    private Intent pinEveningShortcut() {
        mHost.swipeScenes("Evening");
        mHost.longPress("Evening");
        mHost.tap(mApp.getString(com.galmevo.lnkg.R.string.cmty_scene_edit_create_shortcut));
        assertFalse(NativeStub.sSent.contains(EXEC_EVENING));
        return mApp.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
    }
}
