package com.galmevo.airplug;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetTabFragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.nativestub.SimSensors;
import com.galmevo.push.impl.CommPushNotifyInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm jobs: a device's alarm that the library reports reaches the phone as a notification,
 * a low battery shows on the home page, and the push token registers the home's devices for the
 * alarm push.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /** Gateway slaves' sub type; the door magnet's and the six-in-one sensor's ext types. */
    private static final int SLAVE = 30;
    private static final int DOOR_MAGNET = 6;
    private static final int MUL6 = 14;
    /** The door magnet's common alarm: the door opened. */
    private static final int DOOR_OPENED = 11;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
    }

    @Test
    public void doorMagnetAlarmPostsANotificationThatOpensTheDevice() throws Exception {
        mHost.startLoggedIn();
        int handle = SimAccount.devDigest(SLAVE, DOOR_MAGNET).mHandle;
        SimSensors.alarm(handle, DOOR_OPENED, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // the kit's event thread reads the device and posts the notification
        for (int i = 0; i < 40 && shadowOf(manager).size() == 0; i++) {
            mHost.run(500);
        }
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(SimAccount.devName(handle) + ": door opened",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        posted.get(0).contentIntent.send();
        mHost.run(2000);
        assertTrue(mHost.page() instanceof DoorMagnetTabFragment);
    }

    @Test
    public void lowBatteryShowsTheHomePageStrip() {
        mHost.startLoggedIn();
        int handle = SimAccount.devDigest(SLAVE, MUL6).mHandle;
        assertFalse(mHost.texts().contains(SimAccount.devName(handle) + " is low on battery"));
        SimSensors.lowBattery(handle);
        assertTrue(mHost.waitFor(SimAccount.devName(handle) + " is low on battery"));
    }

    @Test
    public void pushTokenRegistersTheAlarmPushOfTheHomesDevices() {
        mHost.launch(5000);
        // the push service hands the app its token as the app starts
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "token-1"));
        mHost.passGuide();
        mHost.login("user", "secret");
        AppHost.assertSent("native ClibApnsPushInfo.jniResetPushApns(\"token-1\")");
        List<String> lines = new ArrayList<>();
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (dev instanceof WifiDev && dev instanceof CommPushNotifyInterface) {
                lines.add("native ClibApnsPushInfo.jniConfigPushApns(" + dev.getHandle() + ", ");
            }
        }
        assertTrue(lines.size() > 1);
        // the kit's event thread registers each device as its state arrives
        for (int i = 0; i < 200 && !registered(lines); i++) {
            mHost.run(500);
        }
        assertTrue(lines + " not all in " + NativeStub.sSent, registered(lines));
    }

    /** Whether the device of each line was registered for the alarm push with the token. */
    private static boolean registered(List<String> lines) {
        return lines.stream().allMatch(line -> NativeStub.sSent.stream()
                .anyMatch(sent -> sent.startsWith(line) && sent.contains("mToken=\"token-1\"")));
    }
}
