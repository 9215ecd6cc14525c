package com.galmevo.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseActivity;
import com.galmevo.base.ui.BaseFragment;

/**
 * The activity that shows one page: the page class named in its intent, with the intent's extras
 * as the page's arguments. The static starters open a page in a new SimpleActivity, or, in the
 * same task, above the caller's page.
 */
public class SimpleActivity extends BaseActivity {
    /**
     * Extra: open the activity on a new task, clearing the old one.
     */
    public static final String KEY_NEW_STACK = "simple.key.new_stack";

    /**
     * The intent that opens the page named fragName with the given arguments.
     */
    @NonNull
    public static Intent buildIntent(@NonNull Context context, @NonNull String fragName,
                                     @Nullable Bundle extra) {
        Intent intent = buildActivityIntent(context, SimpleActivity.class, extra);
        intent.putExtra(KEY_FRAGMENT_NAME, fragName);
        return intent;
    }

    /**
     * The intent that opens the activity cls with the given extras, on a new task when they ask
     * for it ({@link #KEY_NEW_STACK}) or when the context is no activity.
     */
    @NonNull
    public static Intent buildActivityIntent(@NonNull Context context,
                                             @NonNull Class<? extends Activity> cls, @Nullable Bundle extra) {
        Intent intent = new Intent(context, cls);
        if (extra != null) {
            intent.putExtras(extra);
        }
        if (extra != null && extra.getBoolean(KEY_NEW_STACK, false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startFragment(@NonNull Context context, @NonNull String fragName,
                                     @Nullable Bundle extra) {
        context.startActivity(buildIntent(context, fragName, extra));
    }

    public static void startFragment(@NonNull Context context, @NonNull String fragName) {
        startFragment(context, fragName, null);
    }

    public static void startFragment(@NonNull Context context,
                                     @NonNull Class<? extends Fragment> fragCls, @Nullable Bundle extra) {
        startFragment(context, fragCls.getName(), extra);
    }

    public static void startFragment(@NonNull Context context,
                                     @NonNull Class<? extends Fragment> fragCls) {
        startFragment(context, fragCls.getName(), null);
    }

    /**
     * Opens the page of a device: its handle goes under "bf.k.handle".
     */
    public static void startFragment(@NonNull Context context, @NonNull Class<?> fragCls, int handle) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", handle);
        startFragment(context, fragCls.getName(), extra);
    }

    /**
     * Opens the page unless a page of the same class is already on top.
     */
    public static void startFragmentSingleTop(@NonNull Context context, @NonNull String fragName,
                                              @Nullable Bundle extra) {
        BaseFragment top = ActivityManager.getInstance().getTopFragment();
        if (top != null && top.getClass().getName().equals(fragName)) {
            return;
        }
        startFragment(context, fragName, extra);
    }

    public static void startFragmentSingleTop(@NonNull Context context,
                                              @NonNull Class<? extends Fragment> fragCls,
                                              @Nullable Bundle extra) {
        startFragmentSingleTop(context, fragCls.getName(), extra);
    }

    /**
     * Opens the page in a new activity; its result comes back to from's onActivityResult.
     */
    public static void startFragmentForResult(@NonNull Fragment from, @NonNull String fragName,
                                              @Nullable Bundle extra, int requestCode) {
        from.startActivityForResult(buildIntent(from.getActivity(), fragName, extra), requestCode);
    }

    public static void startFragmentForResult(@NonNull Fragment from,
                                              @NonNull Class<? extends Fragment> fragCls,
                                              @Nullable Bundle extra, int requestCode) {
        startFragmentForResult(from, fragCls.getName(), extra, requestCode);
    }

    /**
     * Starts any activity from the page; the result comes back to from's onActivityResult.
     */
    public static void startActivityForResult(@NonNull Fragment from, @NonNull Intent intent,
                                              @Nullable Bundle options, int requestCode) {
        from.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Opens the page above from, in from's activity; back returns to from.
     */
    public static void startFragmentInSameTask(@NonNull Fragment from,
                                               @NonNull Class<? extends Fragment> fragCls,
                                               @Nullable Bundle extra) {
        FragmentActivity activity = from.getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showFragment(
                    Fragment.instantiate(activity, fragCls.getName(), extra != null ? extra : new Bundle()));
        } else if (activity != null) {
            startFragment(activity, fragCls.getName(), extra);
        }
    }
}
