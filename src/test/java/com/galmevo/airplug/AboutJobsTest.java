package com.galmevo.airplug;

import com.galmevo.nativestub.SimAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The about job: Me, About us shows the page under its title with the app's name and the version
 * the manifest gives; back returns to Me.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

    @Test
    public void aboutUsShowsTheAppNameAndVersion() {
        SimAccount.reset();
        AppHost host = new AppHost();
        host.startLoggedIn();
        host.tap("Me");
        host.scrollTo("About us");
        host.tap("About us");
        assertEquals(Arrays.asList("About us", "AirPlug", "Version 6.4"), host.texts().subList(0, 3));

        host.top().onBackPressed();
        host.run(1000);
        assertTrue(host.texts().toString(), host.view("About us") != null);
    }
}
