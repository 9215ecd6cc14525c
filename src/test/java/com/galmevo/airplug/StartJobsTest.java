/*
 * Each test resets the simulated account, builds a fresh AppHost and drives the program only
 * through it. Progress is checked three ways: by the class of the page on top, by the exact native
 * call text recorded in NativeStub.sSent, and by the tab labels gathered from the main page's view
 * tree. Waits are simulated time passed to launch and run, so a short wait can catch a page that a
 * longer one would have left behind.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wujia.ui.WujiaGuideFragment;
import com.galmevo.wujia.ui.WujiaSplashFragment;
import com.galmevo.wusms.ui.ui60.WuSmsLogin60Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The program's start: launcher, splash, guide, login page, login into the main page. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppHost mHost;

    @Before
    public void setUp() {
        // Resets the simulated account so that account state from an earlier test does not carry
        // into this one.
        SimAccount.reset();
        mHost = new AppHost();
    }

    @Test
    public void startsThroughSplashAndGuideToTheLoginPage() {
        // Only 50 ms pass, short enough that the splash page is still on top; the 5000 ms run
        // below lets it hand over to the guide.
        mHost.launch(50);
        assertTrue(mHost.page() instanceof WujiaSplashFragment);
        mHost.run(5000);
        assertTrue(mHost.page() instanceof WujiaGuideFragment);
        mHost.passGuide();
        assertTrue(mHost.page() instanceof WuSmsLogin60Fragment);
    }

    @Test
    public void loginOpensTheMainPageWithItsTabs() {
        toLoginPage();
        mHost.login("alice", "secret");
        // The recorded line holds the quoted arguments as well as the method, so this checks that
        // the typed account and password reach the library unchanged.
        assertTrue(NativeStub.sSent.contains("native CmntyUserInfo.jniUserLogin(\"alice\", \"secret\")"));
        assertTrue(mHost.page() instanceof CmpgMainTabFragment);
        // home, linkage (LnkgModule) and, as the theme shows the new UI, settings (CommunityModule)
        assertEquals(Arrays.asList("Home", "Linkage", "Me"), tabs(mHost.page().getView(), new ArrayList<String>()));
    }

    @Test
    public void loginWithAnEmptyAccountIsRefused() {
        toLoginPage();
        // spaces enable the button; the page trims them away
        mHost.login("   ", "secret");
        assertTrue(mHost.texts().contains(RuntimeEnvironment.getApplication()
                .getString(com.galmevo.community.R.string.cmty_err_user_name_empty)));
        // An empty record shows that the refusal happened before any login call reached the
        // library.
        assertTrue(NativeStub.sSent.isEmpty());
        assertTrue(mHost.page() instanceof WuSmsLogin60Fragment);
    }

    @Test
    public void theLibraryLearnsEachChangeOfTheNetwork() {
        mHost.launch(50);
        // The broadcast is sent by hand, and the 500 ms run lets the receiver pass the network
        // type on to the library.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        mHost.run(500);
        // Robolectric's network is a mobile one of no known kind, told as 2G (2)
        assertTrue(NativeStub.sSent.contains("native Clib.jniSetNetType(2, \"M_2G\")"));
    }

    /**
     * Waits 5000 ms, as the first test shows is enough to get past the splash, then passes the
     * guide, so the caller is on the login page.
     */
    private void toLoginPage() {
        mHost.launch(5000);
        mHost.passGuide();
    }

    /**
     * Walks the view tree depth first and appends each TabItemLayout's text in layout order. It
     * returns the list it was given, so a call can be compared in one expression; for example,
     * three tab items give ["Home", "Linkage", "Me"].
     */
    private static List<String> tabs(View v, List<String> out) {
        if (v instanceof TabItemLayout) {
            out.add(((TabItemLayout) v).getText());
        }
        // The instanceof test in the loop condition guards the casts, and it ends the recursion at
        // a leaf view, which has no children to visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tabs(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
