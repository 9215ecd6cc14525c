package com.galmevo.airplug;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wujia.utils.GuidePageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric: starts the manifest's launcher activity, starts each
 * activity that the program asks for, and runs the main looper while the program's own threads
 * work. Also reads and works the screen as a user would, for the tests.
 */
public final class AppHost {
    private static final long STEP_MS = 50;
    private static final int GUIDE_PAGES = 5;

    /** The host of the last run in this process. */
    private static AppHost sLast;
    /** The simulated clock when the last run stopped running. */
    private static long sClock;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<>();

    /** A new host ends the activities of the last run, as the end of its process would. */
    public AppHost() {
        if (sLast != null) {
            for (ActivityController<? extends Activity> c : sLast.mStarted) {
                if (!c.get().isDestroyed()) {
                    end(c);
                }
            }
        }
        sLast = this;
        // a new run is a fresh install, but a static store still holds the last run's settings
        GuidePageUtils.setNeedShowGuide(true);
        // Robolectric starts each run's clock anew, but the program's statics of the last run
        // survive (event merging, query times): the phone's clock goes on from the last run
        ShadowSystemClock.advanceBy(Duration.ofMillis(sClock));
        // endless animations (loading dialogs) would otherwise keep the looper busy for ever
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Pauses, stops and destroys a last run's activity. The receivers that its pages registered
     * went with the last run's environment, so a page's unregistering one fails there: that step
     * is passed over and the activity is ended all the same.
     */
    private static void end(ActivityController<? extends Activity> c) {
        try {
            c.pause();
        } catch (IllegalArgumentException e) {
            // Receiver not registered
        }
        try {
            c.stop();
        } catch (IllegalArgumentException e) {
            // Receiver not registered
        }
        try {
            c.destroy();
        } catch (IllegalArgumentException e) {
            // Receiver not registered
        } catch (IllegalStateException e) {
            // A dialog's wheel left a synchronization barrier that its view never removed
        }
    }

    /** Starts the launcher activity and runs the program for the given time. */
    public Activity launch(long ms) {
        start(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        return run(ms);
    }

    /** Runs the looper for the given (simulated) time; returns the activity on top. */
    public Activity run(long ms) {
        for (long t = 0; t < ms; t += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Intent next;
            while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
                start(next);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        sClock = System.currentTimeMillis();
        return top();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            mStarted.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs until the text shows on the screen, 20 s at most; whether it shows. */
    public boolean waitFor(String text) {
        for (int t = 0; t < 20000 && !texts().contains(text); t += 500) {
            run(500);
        }
        return texts().contains(text);
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        for (int i = mStarted.size() - 1; i >= 0; i--) {
            Activity a = mStarted.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * The texts of the visible views on the top activity, top to bottom, then those of the dialog
     * shown over it.
     */
    public List<String> texts() {
        List<String> out = texts(top().getWindow().getDecorView());
        if (screen() != top().getWindow().getDecorView()) {
            out.addAll(texts(screen()));
        }
        return out;
    }

    private static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        views.sort(Comparator.comparingInt((TextView v) -> location(v)[1]).thenComparingInt(v -> location(v)[0]));
        List<String> out = new ArrayList<>();
        for (TextView v : views) {
            out.add(v.getText().toString());
        }
        return out;
    }

    /** The newest window when it is a dialog or menu over the page, else the top activity's. */
    private View screen() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        View newest = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        for (ActivityController<? extends Activity> c : mStarted) {
            if (c.get().getWindow().getDecorView() == newest) {
                return top().getWindow().getDecorView();
            }
        }
        return newest;
    }

    /** The page on top: the first visible page of the top activity. */
    public Fragment page() {
        for (Fragment f : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Taps the visible view showing the text (or a tab of that name; or its first clickable
     * parent), on the dialog or page on top, once it shows; then runs 1 s.
     */
    public void tap(String text) {
        press(text, false);
    }

    /** Long-presses the view showing the text, as {@link #tap(String)} taps it. */
    public void longPress(String text) {
        press(text, true);
    }

    /** The visible view showing the text (or a tab of that name) on the screen, null if none. */
    public View view(String text) {
        return first(screen(), v -> v instanceof TextView && !(v instanceof EditText)
                && text.contentEquals(((TextView) v).getText())
                || v instanceof TabItemLayout && text.equals(((TabItemLayout) v).getText()));
    }

    private void press(String text, boolean isLong) {
        View v = view(text);
        if (v == null && waitFor(text)) {
            v = view(text);
        }
        if (v == null) {
            throw new AssertionError("no '" + text + "' on screen: " + texts());
        }
        while (!(isLong ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (isLong) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        run(1000);
    }

    /** Taps the view with the id on the dialog or page on top, then runs 1 s. */
    public void tap(int id) {
        screen().findViewById(id).performClick();
        run(1000);
    }

    /** Types the value into the text field with the id on the dialog or page on top. */
    public void type(int id, String value) {
        ((TextView) screen().findViewById(id)).setText(value);
    }

    /** Swipes the visible pager on to its next page, then runs 0.5 s. */
    public void swipe() {
        ViewPager pager = (ViewPager) first(top().getWindow().getDecorView(), v -> v instanceof ViewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        run(500);
    }

    /**
     * Scrolls the page's first shown list that scrolls down, by half its height at a time, until the
     * text shows inside the window.
     */
    public void scrollTo(String text) {
        View list = first(page().getView(), v -> v instanceof RecyclerView && v.canScrollVertically(1));
        View found;
        for (int i = 0; i < 20 && list != null
                && ((found = view(text)) == null || !found.getGlobalVisibleRect(new Rect())); i++) {
            list.scrollBy(0, list.getHeight() / 2);
            run(200);
        }
    }

    /** On a first run: swipes through the guide pages and taps the last page's Start. */
    public void passGuide() {
        for (int i = 1; i < GUIDE_PAGES; i++) {
            swipe();
        }
        // the Start button shows after the last page's animation
        tap("Start");
        run(2000);
    }

    /** On the login page: logs in with the account typed in. */
    public void login(String account, String password) {
        type(com.galmevo.community.R.id.cmty_edit_login_account, account);
        type(com.galmevo.community.R.id.cmty_edit_login_pwd, password);
        tap(com.galmevo.community.R.id.cmty_btn_login);
        run(3000);
    }

    /** Starts the program, goes through the guide and logs in as "user": the main page. */
    public Activity startLoggedIn() {
        launch(5000);
        passGuide();
        login("user", "secret");
        return top();
    }

    /** The first shown view under v, v included, that matches; null if none. */
    private static View first(View v, Predicate<View> match) {
        if (!v.isShown()) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<TextView> out) {
        // a view outside the window (such as a pager's next page) does not show
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static int[] location(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }
}
