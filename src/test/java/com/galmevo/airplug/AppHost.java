package com.galmevo.airplug;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.notification.LocalNotificationManager;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.push.PushManager;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wujia.WuJiaApplication;
import com.galmevo.wujia.utils.GuidePageUtils;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.ClibEventDispatcher;
import com.galmevo.wukit.event.ClibEventPump;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
    /** Each activity started for a result: its caller and the intent that started it. */
    private final Map<Activity, ShadowActivity.IntentForResult> mForResult = new HashMap<>();
    private final Map<Activity, Activity> mCallers = new HashMap<>();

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
        // an intent that nothing in the manifest handles throws, as on a phone without that app
        shadowOf(mApp).checkActivities(true);
        // the phone's launcher takes the home intent
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.Home";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
    }

    /**
     * The application of a run: the manifest's, started with a fresh event pump. The pump and the
     * kit's event proc are statics that outlive a run, so each start would add its modules'
     * mappers and hooks to the last run's, and each event would reach every run's.
     */
    public static class RunApplication extends WuJiaApplication {
        @Override
        protected void initModules() {
            try {
                Field procs = ClibEventDispatcher.class.getDeclaredField("mProcs");
                procs.setAccessible(true);
                ((List<?>) procs.get(ShareData.sClibEventDispatcher))
                        .remove(ShareData.sClibEventDispatcher.findProc(ClibEventPump.UE_PROC_NAME));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ShareData.sClibEventPump = new ClibEventPump();
            super.initModules();
        }

        /**
         * Creates the manifest's content providers before the application's onCreate, as Android
         * does and Robolectric doesn't (picasso's provider keeps the context that Picasso.get() takes).
         * The notification manager is a static of the last run too, bound to its application, where
         * the taps on this run's notifications would go: each run's application gets its own. So
         * does the push manager, whose last run's push token would otherwise outlive the install.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onCreate() {
            try {
                Field notifications = LocalNotificationManager.class.getDeclaredField("sInstance");
                notifications.setAccessible(true);
                notifications.set(null, null);
                Field push = PushManager.class.getDeclaredField("instance");
                push.setAccessible(true);
                push.set(null, null);
                for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name))
                            .create(info);
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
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
            startAsked();
            handResultsBack();
            endFinished();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        sClock = System.currentTimeMillis();
        return top();
    }

    /**
     * Starts the activities that the program asked for, in the order asked (the shadow hands the
     * newest first), then those that their starts ask for.
     */
    private void startAsked() {
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        do {
            asked.clear();
            ShadowActivity.IntentForResult next;
            while (!mStarted.isEmpty() && (next = shadowOf(mStarted.get(mStarted.size() - 1).get())
                    .getNextStartedActivityForResult()) != null) {
                shadowOf(mApp).getNextStartedActivity();
                asked.add(0, next);
            }
            for (ShadowActivity.IntentForResult one : asked) {
                Activity caller = top();
                Activity started = start(one.intent);
                if (one.requestCode >= 0 && started != null) {
                    mForResult.put(started, one);
                    mCallers.put(started, caller);
                }
            }
        } while (!asked.isEmpty());
    }

    /**
     * Starts the activity that the intent names, or that the manifest resolves it to; an intent
     * that another app handles (the launcher, a store) leaves the program. A new task that clears
     * the task first ends every running activity of the program, as Android clears its one task; a
     * reorder to the front brings the running activity of that class to the top with the new intent.
     * The started (or reordered) activity; null when none of the program's is.
     */
    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo activity = info == null ? null : info.activityInfo;
            if (activity == null || !mApp.getPackageName().equals(activity.packageName)) {
                return null;
            }
            component = new ComponentName(activity.packageName, activity.name);
            intent = new Intent(intent).setComponent(component);
        }
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & clear) == clear) {
            // the program runs in one task, which the new activity starts anew
            closeTask();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (ActivityController<? extends Activity> c : mStarted) {
                Activity a = c.get();
                if (a.getClass().getName().equals(component.getClassName()) && !a.isFinishing()
                        && !a.isDestroyed()) {
                    mStarted.remove(c);
                    mStarted.add(c);
                    c.newIntent(intent);
                    return a;
                }
            }
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            mStarted.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands each finished activity's result to the page that started it for one. */
    private void handResultsBack() {
        for (Activity started : new ArrayList<>(mForResult.keySet())) {
            Activity caller = mCallers.get(started);
            if (started.isFinishing() || started.isDestroyed()) {
                ShadowActivity.IntentForResult request = mForResult.remove(started);
                mCallers.remove(started);
                if (caller != null && !caller.isFinishing() && !caller.isDestroyed()) {
                    shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(),
                            shadowOf(started).getResultIntent());
                }
            }
        }
    }

    /**
     * Destroys each activity that has finished, once its result is handed back, as Android stops
     * and destroys a finishing activity after the one below it resumes.
     */
    private void endFinished() {
        for (ActivityController<? extends Activity> c : mStarted) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                end(c);
            }
        }
    }

    /** Runs until the text shows on the screen, 20 s at most; whether it shows. */
    public boolean waitFor(String text) {
        for (int t = 0; t < 20000 && !texts().contains(text); t += 500) {
            run(500);
        }
        return texts().contains(text);
    }

    /**
     * Runs until the condition holds, 20 s at most (the library holds back a repeat of an event
     * for a few seconds); whether it holds.
     */
    public boolean waitUntil(BooleanSupplier condition) {
        for (int t = 0; t < 20000 && !condition.getAsBoolean(); t += 500) {
            run(500);
        }
        return condition.getAsBoolean();
    }

    /** Swipes the list row holding the view to the left, then taps the Delete of its menu. */
    public void deleteRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        RecyclerView list = (RecyclerView) v.getParent();
        float y = v.getTop() + v.getHeight() / 2f;
        float x = v.getRight() - 1;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x - v.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - v.getWidth() / 2f, y, 0));
        run(1000);
        now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(1000);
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
        View shown = v;
        while (!(isLong ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (isLong) {
            if (v.isEnabled()) {
                v.performLongClick();
            }
            run(1000);
        } else {
            // the finger lands on the text, inside the view that takes the tap
            int[] at = location(shown);
            int[] base = location(v);
            tapAt(v, at[0] - base[0] + shown.getWidth() / 2f, at[1] - base[1] + shown.getHeight() / 2f);
        }
    }

    /** Taps the view with the id on the dialog or page on top, then runs 1 s. */
    public void tap(int id) {
        tap(screen().findViewById(id));
    }

    /**
     * Taps the middle of the view as a finger does, then runs 1 s: a disabled view takes the touch
     * and does nothing.
     */
    public void tap(View v) {
        tapAt(v, v.getWidth() / 2f, v.getHeight() / 2f);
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
     * Opens the home's device of the given type from the home page, through its quick-control
     * panel's "Open the device" where a home tap shows one; its handle.
     */
    public int openDevice(int subType, int extType) {
        int handle = SimAccount.devDigest(subType, extType).mHandle;
        scrollTo(SimAccount.devName(handle));
        tap(SimAccount.devName(handle));
        String open = mApp.getString(com.galmevo.base.R.string.bsvw_short_goto_control_page);
        if (view(open) != null) {
            tap(open);
        }
        return handle;
    }

    /**
     * Scrolls the page's first shown list or scroll view that scrolls down, by half its height at a
     * time, until the text shows inside the window (the list may still be filling as the page loads).
     */
    public void scrollTo(String text) {
        View found;
        for (int i = 0; i < 100
                && ((found = view(text)) == null || !found.getGlobalVisibleRect(new Rect())); i++) {
            View list = first(page().getView(), v -> (v instanceof RecyclerView
                    || v instanceof NestedScrollView) && v.canScrollVertically(1));
            if (list != null) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            run(200);
        }
    }

    /** On a first run: swipes through the guide pages and taps the last page's Start. */
    public void passGuide() {
        for (int i = 1; i < GUIDE_PAGES; i++) {
            swipe();
        }
        // the Start button shows after the last page's animation
        tap(top().getString(com.galmevo.wujia.R.string.wujia_guide_open));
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

    /**
     * Taps the item of the page's first shown list that stands for the control (an icon of a
     * control grid or row, by the data that it is bound to), then runs 1 s.
     */
    public void tapControl(int control) {
        RecyclerView list = (RecyclerView) first(page().getView(), RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof BaseHolder
                    && Integer.valueOf(control).equals(((BaseHolder<?>) holder).getBindData().mOriData)) {
                tap(holder.itemView);
                return;
            }
        }
        throw new AssertionError("no control " + control);
    }

    /** Taps the item at the position of the page's first shown list, then runs 1 s. */
    public void tapKey(int position) {
        RecyclerView list = (RecyclerView) first(page().getView(), RecyclerView.class);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps the button at the position of the shown title bar's right end, then runs 1 s. */
    public void tapBarButton(int position) {
        View bar = first(top().getWindow().getDecorView(),
                v -> v.getId() == com.galmevo.base.R.id.fmwk_bar_right && ((ViewGroup) v).getChildCount() > 0);
        tap(((ViewGroup) bar).getChildAt(position));
    }

    /**
     * Drags the shown wheel dialog's second wheel (the language dialog's), a pixel at a time, until
     * the label is in its middle (the host draws no frames, so the wheel is left where the finger
     * leaves it).
     */
    public void turnWheelTo(String label) {
        WheelDialogFragment dialog = wheelDialog(((FragmentActivity) top()).getSupportFragmentManager());
        View wheel = dialog.getView().findViewById(com.galmevo.base.R.id.bsvw_dlg_wheel2);
        float y = wheel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        long t = down;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        // down to the wheel's first row, then up to its last
        for (int i = 0; i < 2000 && !label.equals(dialog.getSelectedValue(2)); i++) {
            t += 100;
            y += i < 500 ? 1 : -1;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 1, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t + 100, MotionEvent.ACTION_UP, 1, y, 0));
        assertEquals(label, dialog.getSelectedValue(2));
    }

    /** The wheel dialog shown by a page under the manager, null if none. */
    private static WheelDialogFragment wheelDialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            WheelDialogFragment found = f instanceof WheelDialogFragment ? (WheelDialogFragment) f
                    : wheelDialog(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view at the middle of its right edge, then runs 1 s. */
    public void tapRightEnd(View v) {
        tapAt(v, v.getWidth() - 1, v.getHeight() / 2f);
    }

    /** Touches the view at the point (in its own coordinates) and lifts the finger, then runs 1 s. */
    private void tapAt(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        run(1000);
    }

    /**
     * Drags the page's slider from its mark, at the given part of its width, to past its right end,
     * then runs 1 s. The slider is drawn first, to place its mark.
     */
    public void slideToTheEnd(float mark) {
        View slider = first(page().getView(), ColorfulProgressView.class);
        draw(slider);
        float y = slider.getHeight() / 2f;
        float from = slider.getWidth() * mark;
        float to = slider.getWidth() * 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        run(1000);
    }

    /**
     * Draws the view once, as a shown screen would have: the paused screen draws no frame, and a
     * slider places its mark as it draws.
     */
    public static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Asserts that the native library's stand-in was sent the line. */
    public static void assertSent(String line) {
        List<String> sent = NativeStub.sSent;
        assertTrue(line + " not in " + sent, sent.contains(line));
    }

    /** The first shown view under v, v included, of the class; null if none. */
    public static View first(View v, Class<?> cls) {
        return first(v, cls::isInstance);
    }

    /** The first shown view under v, v included, with the id; null if none. */
    public static View first(View v, int id) {
        return first(v, x -> x.getId() == id);
    }

    /** The first shown view under v, v included, that matches; null if none. */
    public static View first(View v, Predicate<View> match) {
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

    /**
     * Taps the row, turns the wheels of the wheel dialog that it opens, left to right, on by the
     * rows given (later values), as a finger drags each slowly, and taps OK. The dialog shows
     * five rows of a wheel.
     */
    public void pickOnWheels(String row, int... turns) {
        tap(row);
        int[] ids = {com.galmevo.base.R.id.bsvw_dlg_wheel1, com.galmevo.base.R.id.bsvw_dlg_wheel2};
        for (int i = 0; i < turns.length; i++) {
            View wheel = screen().findViewById(ids[i]);
            float x = wheel.getWidth() / 2f;
            float from = wheel.getHeight() / 2f;
            float to = from - turns[i] * wheel.getHeight() / 5f;
            long now = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, x, to, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, to, 0));
            run(1000);
        }
        tap("OK");
    }

    /**
     * Starts the intent as the phone's launcher does (a home screen shortcut's), then runs the
     * program for the given time; returns the activity on top.
     */
    public Activity startFromLauncher(Intent intent, long ms) {
        start(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        startAsked();
        return run(ms);
    }

    /** Ends every activity of the program, as the phone does when the user clears its task; the process stays. */
    public void closeTask() {
        for (ActivityController<? extends Activity> c : mStarted) {
            if (!c.get().isDestroyed()) {
                end(c);
            }
        }
    }

    /**
     * Swipes the home tab's scene row to its end, where the home's own scenes follow the default ones
     * (it shows two tiles, which depend on the scenes run before and on the last swipe).
     */
    public void swipeScenes() {
        View v = null;
        for (String tile : new String[] {"Away", "Sleep", "Wake up", "Evening", "Add scene"}) {
            v = v != null ? v : view(tile);
        }
        while (!(v instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        RecyclerView row = (RecyclerView) v;
        row.scrollToPosition(row.getAdapter().getItemCount() - 1);
        run(500);
    }

    /** Swipes the home tab's scene row tile by tile until the tile shows. */
    public void swipeScenes(String tile) {
        swipeScenes();
        View v = view("Add scene");
        while (!(v instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        RecyclerView row = (RecyclerView) v;
        for (int i = 0; i < row.getAdapter().getItemCount() && view(tile) == null; i++) {
            row.scrollToPosition(i);
            run(200);
        }
    }
}
