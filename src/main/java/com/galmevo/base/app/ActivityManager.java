package com.galmevo.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.ui.BaseActivity;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's living activities, bottom first: {@link BaseActivity} adds itself when created and
 * removes itself when destroyed. Finds the pages they host and closes them.
 */
public final class ActivityManager {
    private static ActivityManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void add(@NonNull Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * Stops keeping the activity; an activity that removes itself is not counted as a page of
     * the app (e.g. a screen that only passes on to another one).
     */
    public void remove(@NonNull Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * A copy of the kept activities, bottom first.
     */
    @NonNull
    public List<Activity> getAllActivity() {
        return new ArrayList<>(mActivities);
    }

    /**
     * Drops the activities that are finishing or already destroyed, so that the list holds only
     * the ones that are still shown.
     */
    public void recover() {
        Iterator<Activity> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.isFinishing() || activity.isDestroyed()) {
                it.remove();
            }
        }
    }

    /**
     * The page on top of the top activity.
     */
    @Nullable
    public BaseFragment getTopFragment() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (activity instanceof BaseActivity && !activity.isFinishing()) {
                return ((BaseActivity) activity).getTopFragment();
            }
        }
        return null;
    }

    /**
     * The root page of the bottom activity.
     */
    @Nullable
    public BaseFragment getBottomFragment() {
        for (Activity activity : mActivities) {
            if (activity instanceof BaseActivity && !activity.isFinishing()) {
                return ((BaseActivity) activity).getRootFragment();
            }
        }
        return null;
    }

    /**
     * The topmost shown page that is an instance of cls, in any activity.
     */
    @Nullable
    public <T extends BaseFragment> T findFragment(@NonNull Class<T> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (activity instanceof BaseActivity && !activity.isFinishing()) {
                T fragment = ((BaseActivity) activity).findFragment(cls);
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Closes every activity whose root page is an instance of cls.
     */
    public void finishSingleFragmentActivity(@NonNull Class<? extends BaseFragment> cls) {
        for (Activity activity : getAllActivity()) {
            if (activity instanceof BaseActivity
                    && cls.isInstance(((BaseActivity) activity).getRootFragment())) {
                activity.finish();
            }
        }
    }

    /**
     * Closes every activity whose root page is of the class named fragName.
     */
    public void finishSingleFragmentActivity(@NonNull String fragName) {
        for (Activity activity : getAllActivity()) {
            if (activity instanceof BaseActivity) {
                BaseFragment root = ((BaseActivity) activity).getRootFragment();
                if (root != null && fragName.equals(root.getClass().getName())) {
                    activity.finish();
                }
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : getAllActivity()) {
            activity.finish();
        }
        mActivities.clear();
    }

    /**
     * Closes all pages and ends the app's process.
     */
    public void appExit() {
        Log.Activity.i("app exit.");
        finishAllActivity();
        UserAnalysisAgent.onKillProcess(BaseApplication.getGlobalContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Brings the top activity to the front again.
     *
     * @return false when the app has no activity
     */
    public boolean startTopSelfPage(@NonNull Context context) {
        if (mActivities.isEmpty()) {
            return false;
        }
        Activity top = mActivities.get(mActivities.size() - 1);
        Intent intent = new Intent(context, top.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        return true;
    }
}
