package com.galmevo.airplug;

import android.content.Intent;
import android.content.pm.ShortcutManager;

import com.galmevo.ledelight.ui.ui60.LedeLightTab60Fragment;
import com.galmevo.nativestub.SimAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A device's home screen shortcut as a user makes and starts it: the lede light's settings pin
 * it ("Add to home screen"), and starting it from the launcher opens the light's page, on top,
 * whether the app is open on its main page or has no page open.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {
    private static final int WIFI = 21;
    private static final int LEDE = 100;

    private AppHost mHost;
    /** The pinned shortcut's intent, which the launcher starts. */
    private Intent mShortcut;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
        mHost.openDevice(WIFI, LEDE);
        mHost.tap("Settings");
        mHost.tap("Add to home screen");
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        mShortcut = shortcuts.getPinnedShortcuts().get(0).getIntent();
    }

    @Test
    public void ledeLightShortcutOpensTheLightWithTheAppOpen() {
        // back from the light's page to the main page
        mHost.top().onBackPressed();
        mHost.run(1000);
        assertFalse(mHost.page() instanceof LedeLightTab60Fragment);
        mHost.startFromLauncher(mShortcut, 3000);
        assertTrue(String.valueOf(mHost.page()), mHost.page() instanceof LedeLightTab60Fragment);
    }

    @Test
    public void ledeLightShortcutOpensTheLightWithNoPageOpen() {
        mHost.closeTask();
        // the start page, then the main page, come up first; the light opens after the device lookup
        mHost.startFromLauncher(mShortcut, 10000);
        assertTrue(String.valueOf(mHost.page()), mHost.page() instanceof LedeLightTab60Fragment);
    }
}
