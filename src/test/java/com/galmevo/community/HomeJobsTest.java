package com.galmevo.community;

import android.widget.TextView;

import com.galmevo.airplug.AppHost;
import com.galmevo.nativestub.SimAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The homes of the user, worked from the home page as a user does: homes made on the create-home
 * page from the home title's menu, and switched there. A tall screen shows every device of the
 * home page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeJobsTest {
    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void makesTwoHomesAndSwitchesBetweenThem() {
        String device = SimAccount.devName(SimAccount.devDigests()[0].mHandle);
        makeHome("Flat");
        makeHome("Cabin");
        switchTo("Cabin");
        assertFalse(mHost.texts().contains(device));
        switchTo("Flat");
        assertFalse(mHost.texts().contains(device));
        switchTo("Home");
        assertNotNull(mHost.view(device));
    }

    /** Makes a home on the create-home page, opened from the home title's menu. */
    private void makeHome(String name) {
        mHost.tap(R.id.tv_home_title);
        mHost.tap("New home");
        mHost.type(R.id.bsvw_wdgt_edt_input, name);
        mHost.tap(R.id.cmty_create_community_ok);
        mHost.run(2000);
    }

    /** Picks the home in the home title's menu: the home page shows it. */
    private void switchTo(String name) {
        mHost.tap(R.id.tv_home_title);
        mHost.tap(name);
        mHost.run(2000);
        TextView title = (TextView) mHost.top().findViewById(R.id.tv_home_title);
        assertEquals(name, title.getText().toString().replace("\uFFFC", "").trim());
    }
}
