package com.galmevo.base.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Base of the app's activities: a host of pages. It shows the root page named by
 * {@link #mRootFragmentName} with {@link #mExtraData} as its arguments, stacks the pages opened in
 * the same task above it ({@link #showFragment}) and takes them off again on back or
 * {@link #finishFragment}. Every activity is kept in {@link ActivityManager} while it lives.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Intent extra: class name of the root page.
     */
    public static final String KEY_FRAGMENT_NAME = "ba.k.fn";
    /**
     * Extra: whether the back key goes to the top page first (default true).
     */
    public static final String KEY_CARE_BACK = "ba.k.icb";

    private static final String TAG_ROOT = "ba.root";

    /**
     * Class name of the root page; set in {@link #getExtraData()}.
     */
    protected String mRootFragmentName;
    /**
     * The root page's arguments, a copy of the intent's extras; set in {@link #getExtraData()}.
     */
    protected Bundle mExtraData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        updateTheme();
        super.onCreate(savedInstanceState);
        // a push handed on while the page reads its extras finds only the pages that were open before
        getExtraData();
        ActivityManager.getInstance().add(this);
        // A recreated activity gets its pages back from the fragment manager.
        if (savedInstanceState == null && !SysUtils.Text.isEmpty(mRootFragmentName)) {
            Fragment root = Fragment.instantiate(this, mRootFragmentName, mExtraData);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, root, TAG_ROOT)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserAnalysisAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserAnalysisAgent.onPause(this);
    }

    /**
     * Applies the app theme of the theme manager; called before the activity is created.
     */
    protected void updateTheme() {
        if (UiShareData.sThemeManager != null) {
            UiShareData.sThemeManager.updateTheme(this);
        }
    }

    /**
     * Reads the root page's name ({@link #KEY_FRAGMENT_NAME}) and its arguments from the intent.
     * Subclasses that fix their root page set it after calling super.
     */
    protected void getExtraData() {
        Bundle extras = getIntent().getExtras();
        mExtraData = extras != null ? new Bundle(extras) : new Bundle();
        mRootFragmentName = mExtraData.getString(KEY_FRAGMENT_NAME);
    }

    /**
     * Whether back and key presses are handed to the top page before the activity takes them.
     */
    protected boolean isCareIsBack() {
        return mExtraData == null || mExtraData.getBoolean(KEY_CARE_BACK, true);
    }

    /**
     * The root page, null before it is added.
     */
    @Nullable
    public BaseFragment getRootFragment() {
        Fragment root = getSupportFragmentManager().findFragmentByTag(TAG_ROOT);
        return root instanceof BaseFragment ? (BaseFragment) root : null;
    }

    /**
     * The page on top: the last one opened in this task, else the root page.
     */
    @Nullable
    public BaseFragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
            if (top instanceof BaseFragment) {
                return (BaseFragment) top;
            }
        }
        return getRootFragment();
    }

    /**
     * The first page of this activity (root or stacked) that is an instance of cls.
     */
    @Nullable
    public <T extends Fragment> T findFragment(@NonNull Class<T> cls) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Opens a page above the top one, in this activity; back takes it off again. The page below
     * is hidden unless the new page asks for a see-through frame ("bf.k.nest.trans").
     */
    public void showFragment(@NonNull Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = fragment.getClass().getName() + "#" + fm.getBackStackEntryCount();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment top = getTopFragment();
        Bundle args = fragment.getArguments();
        if (top != null && (args == null || !args.getBoolean("bf.k.nest.trans", false))) {
            ft.hide(top);
        }
        ft.add(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Closes a page: one opened in this task goes off the stack together with the pages above
     * it; the root page closes the activity. A {@link QuitInterface} page quits first.
     */
    public void finishFragment(@NonNull Fragment fragment) {
        if (fragment instanceof QuitInterface) {
            ((QuitInterface) fragment).quit();
        }
        String tag = fragment.getTag();
        if (tag == null || TAG_ROOT.equals(tag)) {
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            Log.Activity.w("finish page %s after state saved, ignored.", tag);
        }
    }

    /**
     * The top page may take back first; otherwise it quits if it is a {@link QuitInterface}, and
     * the top stacked page is closed, or the activity when only the root page is left.
     */
    @Override
    public void onBackPressed() {
        BaseFragment top = getTopFragment();
        if (isCareIsBack() && top != null && top.onBackPressed()) {
            return;
        }
        if (top instanceof QuitInterface) {
            ((QuitInterface) top).quit();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        if (isCareIsBack() && top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
