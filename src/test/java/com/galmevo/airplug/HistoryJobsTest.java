package com.galmevo.airplug;

import com.galmevo.nativestub.SimAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A device's history as a user reads it from the device's page: the records that the library
 * brings show in the list, and the filter narrows them.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /** Gateway slaves' sub type and the ext types of the bridge lock and the six-in-one sensor. */
    private static final int SLAVE = 30;
    private static final int BLD_LOCK = 45;
    private static final int MUL6 = 14;

    @Test
    public void lockAndSixInOneHistoriesShowTheirRecordsAndTheFilterNarrowsThem() {
        SimAccount.reset();
        AppHost host = new AppHost();
        host.startLoggedIn();
        host.openDevice(SLAVE, BLD_LOCK);
        host.tap("History");
        assertTrue(host.waitFor("Alarm: Forced open"));
        assertTrue(host.texts().stream().filter(t -> t.startsWith("Opened by")).count() == 2);
        host.top().onBackPressed();
        host.run(1000);

        host.openDevice(SLAVE, MUL6);
        host.tap("History");
        assertTrue(host.waitFor("Vibration detected"));
        assertTrue(host.texts().contains("No water leak"));
        // the filters are the sensor's kinds of record: all, body, water leak, vibration ...
        host.tap("Vibration");
        List<String> shown = host.texts();
        assertTrue(shown.contains("Vibration detected"));
        assertFalse(shown.contains("No water leak"));
    }
}
