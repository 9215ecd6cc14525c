/*
 * Walks SimpleActivity's page stack as the program uses it: the add-device root page, a page
 * pushed above it in the same task and popped by back, and a list row that starts a second
 * activity. Activities are not launched by Robolectric on their own. startNext takes the intent
 * the application last asked to start and builds the activity from it, so every step that starts
 * an activity must be followed by startNext before that activity can be checked.
 */
package com.galmevo.base.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.cmpg.config.CmpgConfigTypeFragment;
import com.galmevo.base.cmpg.config.CmpgSmartConfigFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    /**
     * Builds the activity from the recorded intent and runs setup() through create, start and
     * resume. It then idles the main looper so that queued fragment transactions commit before the
     * caller reads the top fragment. The call assumes an activity was started since the last one
     * was taken.
     */
    private static SimpleActivity startNext(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<SimpleActivity> controller =
                Robolectric.buildActivity(SimpleActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void rootPageShowsAndPagesOpenedFromItComeUpAndGoBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is stored before the first page opens, so code reading ShareData
        // during the opens below sees the test application.
        ShareData.sAppContext = app;

        // The add-device page, opened as the program opens it, is the activity's root page.
        UiShareData.sCmpgManager.gotoAddDevPage(app, null);
        SimpleActivity addDev = startNext(app);
        BaseFragment root = addDev.getTopFragment();
        assertTrue(root instanceof CmpgConfigTypeFragment);
        assertSame(root, addDev.getRootFragment());
        assertTrue(root.isVisible());
        assertEquals(app.getString(R.string.bsvw_config_device),
                ((TextView) addDev.findViewById(R.id.fmwk_bar_title)).getText().toString());

        // A page opened in the same task covers the root; back uncovers it.
        Bundle web = new Bundle();
        // A blank URL gives the web page nothing to fetch, so it can be shown without a network.
        web.putString("wv.k.url", "about:blank");
        SimpleActivity.startFragmentInSameTask(root, CmpgWebViewFragment.class, web);
        // The new fragment becomes the top one only after its transaction runs on the main looper;
        // reading it earlier would still give the root.
        ShadowLooper.idleMainLooper();
        BaseFragment top = addDev.getTopFragment();
        assertTrue(top instanceof CmpgWebViewFragment);
        assertTrue(top.isVisible());
        assertFalse(root.isVisible());
        addDev.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(root, addDev.getTopFragment());
        assertTrue(root.isVisible());
        // Back with a page above the root pops only that page and leaves the activity running.
        assertFalse(addDev.isFinishing());

        // The smart-config row opens the config page in a new activity, which closes the
        // add-device page behind it; back closes the config page.
        RecyclerView list = (RecyclerView) addDev.findViewById(R.id.fmwk_list_fragment_list);
        // This relies on setup() having laid the list out; a row that is not bound yet has no view
        // holder to click.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SimpleActivity config = startNext(app);
        assertTrue(config.getTopFragment() instanceof CmpgSmartConfigFragment);
        assertTrue(addDev.isFinishing());
        config.onBackPressed();
        // Here back lands on the activity's only page, so it finishes the activity, unlike the
        // earlier back that had a page to pop.
        assertTrue(config.isFinishing());
    }
}
