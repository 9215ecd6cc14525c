package com.galmevo.airplug;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric: starts the manifest's launcher activity, starts each
 * activity that the program asks for, and runs the main looper while the program's own threads
 * work. Also reads and works the screen as a user would, for the tests.
 */
public final class AppHost {
    private static final long STEP_MS = 50;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<>();

    public AppHost() {
        // endless animations (loading dialogs) would otherwise keep the looper busy for ever
        ShadowChoreographer.setPaused(true);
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
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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

    /** The texts of the visible views on the top activity, top to bottom. */
    public List<String> texts() {
        List<TextView> views = new ArrayList<>();
        collect(top().getWindow().getDecorView(), views);
        views.sort(Comparator.comparingInt((TextView v) -> location(v)[1]).thenComparingInt(v -> location(v)[0]));
        List<String> out = new ArrayList<>();
        for (TextView v : views) {
            out.add(v.getText().toString());
        }
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (!v.isShown()) {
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
