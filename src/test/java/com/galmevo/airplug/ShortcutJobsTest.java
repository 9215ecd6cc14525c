package com.galmevo.airplug;

import android.content.Intent;
import android.content.pm.ShortcutManager;

import com.galmevo.ledelight.ui.ui60.LedeLightTab60Fragment;
import com.galmevo.mnwk.ui.McbWukongTabFragment;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.smartbox.ui.SmartBoxTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A device's home screen shortcut as a user makes and starts it: the device's settings pin it
 * ("Add to home screen"), and starting it from the launcher opens the device's page, on top,
 * whether the app is open on its main page or has no page open.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {
    private static final int WIFI = 21;
    private static final int SLAVE = 30;
    private static final int LEDE = 100;
    private static final int MNWK = 63;
    private static final int SMART_BOX = 141;

    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void ledeLightShortcutOpensTheLightWithTheAppOpen() {
        opens(pin(WIFI, LEDE, LedeLightTab60Fragment.class), LedeLightTab60Fragment.class, 3000);
    }

    @Test
    public void ledeLightShortcutOpensTheLightWithNoPageOpen() {
        Intent shortcut = pin(WIFI, LEDE, LedeLightTab60Fragment.class);
        mHost.closeTask();
        // the start page, then the main page, come up first; the light opens after the device lookup
        opens(shortcut, LedeLightTab60Fragment.class, 10000);
    }

    @Test
    public void miniWukongShortcutOpensTheMiniWukong() {
        Intent shortcut = pin(SLAVE, MNWK, McbWukongTabFragment.class);
        opens(shortcut, McbWukongTabFragment.class, 3000);
        mHost.closeTask();
        opens(shortcut, McbWukongTabFragment.class, 10000);
    }

    @Test
    public void smartBoxShortcutOpensTheSmartBox() {
        Intent shortcut = pin(SLAVE, SMART_BOX, SmartBoxTabFragment.class);
        opens(shortcut, SmartBoxTabFragment.class, 3000);
        mHost.closeTask();
        opens(shortcut, SmartBoxTabFragment.class, 10000);
    }

    /**
     * Pins the device's shortcut from its settings ("Add to home screen") and goes back from its
     * page to the main page; returns the shortcut's intent, which the launcher starts.
     */
    private Intent pin(int subType, int extType, Class<?> page) {
        mHost.openDevice(subType, extType);
        mHost.tap("Settings");
        mHost.tap("Add to home screen");
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        mHost.top().onBackPressed();
        mHost.run(1000);
        assertFalse(page.isInstance(mHost.page()));
        return shortcuts.getPinnedShortcuts().get(0).getIntent();
    }

    /** Starts the shortcut from the launcher: the device's page comes up on top. */
    private void opens(Intent shortcut, Class<?> page, long ms) {
        mHost.startFromLauncher(shortcut, ms);
        assertTrue(String.valueOf(mHost.page()), page.isInstance(mHost.page()));
    }
}
