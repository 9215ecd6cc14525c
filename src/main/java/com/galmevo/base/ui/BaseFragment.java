/*
 * Base page that wraps each screen's content in a shared frame and turns fragment callbacks into a
 * page lifecycle. buildPage builds the frame, title bar and info bar once in onCreate and also
 * runs the subclass hooks; the first onCreateView hands out that same view, and later calls build
 * a fresh frame. onResume, onPause and onHiddenChanged feed a single mCompatResumed flag, so
 * onLifeCycleResume and onLifeCyclePause run once per visible period even when hide and resume
 * both fire. A main-thread Handler runs the delayed and looping tasks, all dropped in
 * onDestroyView. Receivers registered through the page are unregistered in onDestroy.
 */
package com.galmevo.base.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galmevo.base.R;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.msg.Message;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.OnDialogListener;
import com.galmevo.view.dialog.fragment.WaitDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面基类，每个界面都继承它。
 * <p>页面由一个框架包住：顶部标题栏（{@link ControlBarHelper}）和其下的错误提示条
 * （{@link InfoBarHelper}），内容放在标题栏下方；沉浸式时内容从页面顶端开始，标题栏盖在上面。</p>
 * <p>创建视图时依次调用 {@link #initField()}、{@link #initDatas()}（返回 false 时调用
 * {@link #onInitDataFailed()}，默认关闭页面）、{@link #setContent()}、{@link #initView()}。
 * 页面可见时调用 {@link #onCompatResume()}，第一次还会调用 {@link #onFirstRefreshPageUi()}，
 * 之后调用 {@link #refreshPageUi(boolean)}（第一次参数为 true：重新加载数据再刷新）；Tab 中不可见的
 * 子页面不走这一步。延时和循环任务在视图销毁时移除。</p>
 * <p>参数（{@link #mExtra}）中的关键字：</p>
 * <ul>
 * <li>"bf.k.handle"：设备句柄 {@link #mHandle}</li>
 * <li>"bf.k.branch.id"：分组设备的 id {@link #mBranchId}</li>
 * <li>"bf.k.st"：是否显示标题栏 {@link #mShowTitle}，默认 true</li>
 * <li>"bf.k.tab.child"：是 Tab 页面的子页面</li>
 * <li>"bf.k.force.tab.immerse"：Tab 子页面强制沉浸（内容不给父页面的标题栏留空间）</li>
 * <li>"bf.k.soft.input"：输入法模式，Integer.MAX_VALUE 表示不设置</li>
 * <li>"bf.k.fbd.err.info"：不显示网络错误提示条</li>
 * </ul>
 */
public abstract class BaseFragment extends Fragment {
    private static final String KEY_HANDLE = "bf.k.handle";
    private static final String KEY_BRANCH_ID = "bf.k.branch.id";
    private static final String KEY_SHOW_TITLE = "bf.k.st";
    private static final String KEY_TAB_CHILD = "bf.k.tab.child";
    private static final String KEY_FORCE_TAB_IMMERSE = "bf.k.force.tab.immerse";
    /**
     * Integer.MAX_VALUE serves as the "not given" marker because 0 is itself a valid soft-input
     * mode.
     */
    private static final String KEY_SOFT_INPUT = "bf.k.soft.input";
    private static final String KEY_FORBID_ERR_INFO = "bf.k.fbd.err.info";

    /** 按关心的页面类名注册的自定义状态回调 */
    private static final Map<String, BaseFragmentLifeCycle> sLifeCycles = new HashMap<>();

    /** 页面参数，不为 null */
    protected Bundle mExtra;
    /** 设备句柄 */
    protected int mHandle;
    /** 分组设备的 id */
    protected String mBranchId;
    /** 是否显示标题栏 */
    protected boolean mShowTitle = true;
    /** 主题主色 */
    protected int mMainColor;
    /** 标题栏 */
    protected ControlBarHelper mCtrlBarHelper;
    /** 标题栏下的错误提示条 */
    protected InfoBarHelper mInfoBarHelper;
    /** 页面内容的根视图 */
    protected View mRootView;
    /** 页面框架的根视图，侧滑菜单所在 */
    protected DrawerLayout mDrawerLayout;
    /** 侧滑菜单 */
    protected MoreMenuHelper mMoreMenuHelper;

    /**
     * Outer frame inflated in buildPage; it is also mDrawerLayout and the view that onCreateView
     * returns.
     */
    private View mFrameView;
    /** Built in onCreate and not yet handed out by onCreateView. */
    private boolean mPageBuilt;
    /**
     * Container inside the frame that holds the page content; applyContentSpace sets its top
     * padding.
     */
    private ViewGroup mContentFrame;

    private boolean mImmerseTitle;
    private boolean mImmerseTab;
    /**
     * Set when initDatas returns false in buildPage; a page in that state never runs
     * onLifeCycleResume.
     */
    private boolean mInitFailed;
    /**
     * True until the first onLifeCycleResume. buildPage resets it, so a rebuilt view gets
     * refreshPageUi(true) again.
     */
    private boolean mFirstRefresh = true;
    /**
     * True while onLifeCycleResume has run without a matching onLifeCyclePause. It keeps repeated
     * onResume or hide calls from firing the hooks twice.
     */
    private boolean mCompatResumed;
    /**
     * Set by TabLayout; a tab child page that is not the visible tab skips onLifeCycleResume.
     */
    private boolean mTabVisible = true;
    /**
     * Set by finish or finishTask, so a second finish is ignored and isFinishing reports true
     * before the host reacts.
     */
    private boolean mFinishing;

    /**
     * The single wait dialog on screen; showWaitDialog reuses it and updates its text instead of
     * stacking a second one.
     */
    private WaitDialogFragment mWaitDialog;

    /**
     * Bound to the main looper so posted tasks run on the UI thread; removeAllPost clears every
     * one of them in onDestroyView.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** postLoop 的任务，按调用者给的 Runnable 存放，removePost 可以移除 */
    private final Map<Runnable, Runnable> mLoopTasks = new HashMap<>();
    /**
     * Receivers registered through registerReceiver; onDestroy unregisters each one from the
     * page's context.
     */
    private final List<BroadcastReceiver> mReceivers = new ArrayList<>();

    /**
     * Posted by showWaitDialog(msg, timeOutMs). The dialog's onDismiss removes it again, so an
     * early close leaves no timeout pending.
     */
    private final Runnable mWaitTimeOutTask = new Runnable() {
        @Override
        public void run() {
            dismissWaitDialog();
        }
    };

    /**
     * A single shared listener, so every view passed to setOnClickListener reports to one
     * overridable method; the touch listener below works the same way.
     */
    private final View.OnClickListener mBaseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            baseViewOnClickListerCallBack(v);
        }
    };

    private final View.OnTouchListener mBaseOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return baseViewOnTouchListenerCallBack(v, event);
        }
    };

    //------------------------------页面钩子------------------------------//

    /** 初始化成员，在视图创建前调用；标题栏已可使用 */
    protected void initField() {
    }

    /**
     * 初始化数据
     *
     * @return false 页面无法显示
     */
    protected boolean initDatas() {
        return true;
    }

    /** 数据初始化失败，默认关闭页面 */
    protected void onInitDataFailed() {
        finish();
    }

    /** 设置页面布局，调用 {@link #setContentView(int)} */
    protected void setContent() {
    }

    /** 查找并初始化视图 */
    protected void initView() {
    }

    /** 页面变为可见 */
    public void onCompatResume() {
    }

    /** 页面变为不可见 */
    public void onCompatPause() {
    }

    /** 页面第一次可见时调用，在 {@link #refreshPageUi(boolean)} 之前 */
    protected void onFirstRefreshPageUi() {
    }

    /** 刷新界面 */
    public void refreshPageUi() {
    }

    /**
     * 刷新界面，页面每次可见时调用：第一次参数为 true，之后为 false
     *
     * @param reload true 需要重新加载数据（第一次显示或子类要求全部重新加载）
     */
    protected void refreshPageUi(boolean reload) {
        // The default drops the reload flag and calls the no-argument refreshPageUi, so a subclass
        // may override either one.
        refreshPageUi();
    }

    /** 设备数据变化：重新初始化数据，失败时同初始化失败处理，成功后刷新界面 */
    protected void onRefreshDataAndUiEvent() {
        // Repeats the data check from buildPage. On success it refreshes with reload false,
        // because the data was just reloaded here.
        if (!initDatas()) {
            onInitDataFailed();
            return;
        }
        refreshPageUi(false);
    }

    /** 网络状态变化，默认更新错误提示条 */
    public void refreshNetWorkStat() {
        if (mInfoBarHelper == null) {
            return;
        }
        // Only the DISABLE state shows the error; passing null clears the net error text.
        boolean noNet = SysUtils.Net.getNetState() == NetUtil.NetState.DISABLE;
        mInfoBarHelper.setNetErrorInfo(noNet ? getStringSafely(R.string.bsvw_comm_net_err) : null);
    }

    /**
     * 返回键
     *
     * @return true 已处理，页面不返回
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 按键
     *
     * @return true 已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** 通过 {@link #setOnClickListener(View...)} 设置的视图被点击 */
    protected void baseViewOnClickListerCallBack(View v) {
    }

    /**
     * 通过 {@link #setOnTouchListener(View...)} 设置的视图被触摸
     *
     * @return true 已消费
     */
    protected boolean baseViewOnTouchListenerCallBack(View v, MotionEvent event) {
        return false;
    }

    /**
     * 本地消息
     *
     * @return true 已处理
     */
    public boolean handleLocalMessage(@NonNull Message msg) {
        return false;
    }

    /** 宿主页面交给子页面的任务，参数由双方约定 */
    public void doSomeTask(int arg) {
    }

    /** 是否禁止显示错误提示条，参数 "bf.k.fbd.err.info" 也可禁止 */
    protected boolean isForbiddenErrInfo() {
        return false;
    }

    /** 等待对话框关闭了 */
    protected void doWaitDialogDismiss(boolean cancel) {
    }

    //------------------------------生命周期------------------------------//

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mExtra is never null after this line, so later reads need no check. A missing bundle
        // gives the defaults: handle 0, no branch id, title shown.
        mExtra = getArguments() != null ? getArguments() : new Bundle();
        mHandle = mExtra.getInt(KEY_HANDLE, 0);
        mBranchId = mExtra.getString(KEY_BRANCH_ID);
        mShowTitle = mExtra.getBoolean(KEY_SHOW_TITLE, true);
        mMainColor = ThemeManager.getColor(R.color.theme_main);
        // Pages use their fields, title bar and data from onCreate on, so the page is built here
        // and handed out by the first onCreateView.
        buildPage(LayoutInflater.from(getActivity()), null);
        // Marks the frame as built but not yet returned; onCreateView consumes this exactly once.
        mPageBuilt = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // a page shown again (a tab re-attached) is built anew
        if (!mPageBuilt) {
            buildPage(inflater, container);
        }
        // Cleared on every call, so the next onCreateView (after onDestroyView) inflates a new
        // frame instead of returning a view that was already attached.
        mPageBuilt = false;
        return mFrameView;
    }

    private void buildPage(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view
        // itself. In onCreate the container is null.
        mFrameView = inflater.inflate(R.layout.fmwk_layout_base_page, container, false);
        mContentFrame = (ViewGroup) mFrameView.findViewById(R.id.fmwk_base_content);
        // The cast relies on the base page layout having a DrawerLayout as its root.
        mDrawerLayout = (DrawerLayout) mFrameView;
        mMoreMenuHelper = new MoreMenuHelper(this, mDrawerLayout);
        // These are reset on each build, so a rebuilt view gets its content from setContent again
        // and counts as never shown.
        mRootView = null;
        mInitFailed = false;
        mFirstRefresh = true;

        mCtrlBarHelper = new ControlBarHelper(this, mFrameView.findViewById(R.id.fmwk_control_bar));
        // The status bar height is added only when the window's status bar is translucent; see
        // getStatusBarSpace.
        mCtrlBarHelper.setStatusSpace(getStatusBarSpace(getActivity()));
        mCtrlBarHelper.addBackButton();
        mCtrlBarHelper.setTitleBarVisibility(mShowTitle);
        mInfoBarHelper = new InfoBarHelper(this, mFrameView.findViewById(R.id.fmwk_base_err_info),
                mFrameView.findViewById(R.id.fmwk_base_dim));
        // The error bar is forbidden if either the override or the argument says so.
        mInfoBarHelper.setForbidden(isForbiddenErrInfo() || mExtra.getBoolean(KEY_FORBID_ERR_INFO, false));

        int softInput = mExtra.getInt(KEY_SOFT_INPUT, Integer.MAX_VALUE);
        if (softInput != Integer.MAX_VALUE) {
            setSoftInputMode(softInput);
        }

        initField();
        // On failure this returns before setContent and initView, leaving the content frame empty;
        // mInitFailed then keeps onResume from running the page hooks.
        if (!initDatas()) {
            mInitFailed = true;
            onInitDataFailed();
            return;
        }
        setContent();
        initView();
        // setTitleVisibility does not recompute the padding, so the space is set again once the
        // hooks have run.
        applyContentSpace();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when init failed, when already resumed, when detached, when hidden under a
        // stacked page, or when a tab child is not the visible tab. For example, a hidden page
        // resumed with its activity stays paused until onHiddenChanged(false).
        if (mInitFailed || mCompatResumed || !isAdded() || isHidden() || (isTabChildPage() && !mTabVisible)) {
            return;
        }
        mCompatResumed = true;
        onLifeCycleResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a page that ran onLifeCycleResume gets onLifeCyclePause, so the two always come in
        // pairs.
        if (!mCompatResumed) {
            return;
        }
        mCompatResumed = false;
        onLifeCyclePause();
    }

    /**
     * 页面变为可见：onCompatResume，第一次时 onFirstRefreshPageUi 和 refreshPageUi(true)，
     * 之后 refreshPageUi(false)
     */
    protected void onLifeCycleResume() {
        UserAnalysisAgent.onPageStart(this);
        onCompatResume();
        refreshNetWorkStat();
        // The flag is read into a local and cleared first, so this call still passes true to
        // refreshPageUi.
        boolean first = mFirstRefresh;
        if (first) {
            mFirstRefresh = false;
            onFirstRefreshPageUi();
        }
        refreshPageUi(first);
    }

    /** 页面变为不可见 */
    protected void onLifeCyclePause() {
        UserAnalysisAgent.onPageEnd(this);
        onCompatPause();
    }

    /** 同一 Activity 中叠加打开的页面盖住（hidden）或露出本页面 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being covered by a stacked page counts as a pause. Being uncovered counts as a resume
        // only while the host is resumed, so a page uncovered in a paused activity waits for the
        // real onResume.
        if (hidden) {
            onPause();
        } else if (isResumed()) {
            onResume();
        }
    }

    /** Tab 子页面的可见状态变化，由 TabLayout 调用 */
    public void onTabVisibleStateChange(boolean visible) {
        // Only stores the flag; the page reads it on its next onResume.
        mTabVisible = visible;
    }

    @Override
    public void onDestroyView() {
        // Drops every delayed and loop task, including the wait-dialog timeout, before the view
        // goes, so none of them runs against a destroyed view.
        removeAllPost();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Context context = getContext();
        if (context != null) {
            // These receivers were registered on this context by registerReceiver. The list is
            // cleared afterwards, so none is unregistered twice.
            for (BroadcastReceiver receiver : mReceivers) {
                context.unregisterReceiver(receiver);
            }
        }
        mReceivers.clear();
        super.onDestroy();
    }

    //------------------------------布局------------------------------//

    public void setContentView(@LayoutRes int resId) {
        // Inflated against mContentFrame to get its layout params but not attached; installContent
        // adds it.
        installContent(LayoutInflater.from(getContext()).inflate(resId, mContentFrame, false));
    }

    public void setContentView(@NonNull View view) {
        installContent(view);
    }

    private void installContent(View view) {
        // Replaces any earlier content, then recomputes the top padding for the new root.
        mContentFrame.removeAllViews();
        mContentFrame.addView(view);
        mRootView = view;
        applyContentSpace();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        // Searches the whole frame, title bar included, and returns null before the frame is
        // built. The cast is unchecked, so a wrong type fails where the result is used.
        return mFrameView == null ? null : (T) mFrameView.findViewById(id);
    }

    /** 在 parent 中查找控件，parent 为 null 时返回 null */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(View parent, @IdRes int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    /** 点击交给 {@link #baseViewOnClickListerCallBack(View)} */
    protected void setOnClickListener(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(mBaseOnClickListener);
            }
        }
    }

    /** 触摸交给 {@link #baseViewOnTouchListenerCallBack(View, MotionEvent)} */
    protected void setOnTouchListener(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnTouchListener(mBaseOnTouchListener);
            }
        }
    }

    public View.OnClickListener getBaseOnClickListener() {
        return mBaseOnClickListener;
    }

    /** 页面背景色 */
    public void setBackgroundColor(int color) {
        if (mFrameView != null) {
            mFrameView.setBackgroundColor(color);
        }
    }

    /** 页面背景图 */
    public void setBackgroundImage(@DrawableRes int resId) {
        if (mFrameView != null) {
            mFrameView.setBackgroundResource(resId);
        }
    }

    /** 沉浸式标题：内容从页面顶端开始，标题栏盖在内容上 */
    public void setImmerseTitle(boolean immerse) {
        mImmerseTitle = immerse;
        applyContentSpace();
    }

    /** Tab 子页面沉浸：内容不给父页面的标题栏留空间 */
    public void setImmerseTab(boolean immerse) {
        mImmerseTab = immerse;
        applyContentSpace();
    }

    /** 按标题栏和沉浸设置给内容留出顶部空间 */
    void applyContentSpace() {
        // The setters may call this before buildPage; there is then nothing to pad.
        if (mContentFrame == null) {
            return;
        }
        int top = 0;
        // With its own title bar visible, content starts below the bar unless immersed; for
        // example, a bar height of 48px gives a top padding of 48. Otherwise, a tab child without
        // its own title leaves room for its parent's bar unless it or its arguments ask for
        // immersion.
        if (mCtrlBarHelper != null && mCtrlBarHelper.isVisible()) {
            if (!mImmerseTitle) {
                top = mCtrlBarHelper.getBarHeight();
            }
        } else if (isTabChildPage() && !mShowTitle && !mImmerseTab
                && !mExtra.getBoolean(KEY_FORCE_TAB_IMMERSE, false)) {
            top = getTitleSpaceOf(getParentFragment());
        }
        mContentFrame.setPadding(0, top, 0, 0);
        if (mInfoBarHelper != null) {
            mInfoBarHelper.resetDimViewPadding();
        }
    }

    private static int getTitleSpaceOf(Fragment parent) {
        // Zero when the parent is not a BaseFragment, has no bar yet, or hides its bar.
        if (parent instanceof BaseFragment && ((BaseFragment) parent).mCtrlBarHelper != null
                && ((BaseFragment) parent).mCtrlBarHelper.isVisible()) {
            return ((BaseFragment) parent).mCtrlBarHelper.getBarHeight();
        }
        return 0;
    }

    /** 状态栏透明时标题栏要让出的状态栏高度 */
    private static int getStatusBarSpace(Activity activity) {
        // Before KitKat the status bar cannot be translucent, so no space is taken.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return 0;
        }
        // The framework's status_bar_height dimen is looked up by name; an id of 0 means it was
        // not found and gives 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 输入法模式 */
    public void setSoftInputMode(int mode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(mode);
        }
    }

    //------------------------------标题栏与提示条------------------------------//

    public ControlBarHelper getBarHelper() {
        return mCtrlBarHelper;
    }

    public void setTitle(String title) {
        mCtrlBarHelper.setTitle(title);
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getStringSafely(resId));
    }

    public void setTitleVisibility(boolean visible) {
        mCtrlBarHelper.setTitleBarVisibility(visible);
    }

    public InfoBarHelper getErrorInfoBar() {
        return mInfoBarHelper;
    }

    /** 是否显示错误提示条 */
    public void setErrorInfoEnable(boolean enable) {
        mInfoBarHelper.setEnable(enable);
    }

    /**
     * 有错误提示时是否用半透明层盖住内容，盖住时内容不可操作
     *
     * @param listener 点击半透明层的回调，可为 null
     */
    public void setErrorInfoDimEnable(boolean enable, View.OnClickListener listener) {
        mInfoBarHelper.setDimEnable(enable, listener);
    }

    //------------------------------提示与对话框------------------------------//

    public void showAlert(String msg) {
        AlertToast.showAlert(this, msg);
    }

    public void showAlertCenter(String msg) {
        AlertToast.showAlertCenter(this, msg);
    }

    protected void showWaitDialog(String msg) {
        // A dialog already shown is reused: only its text changes and no new listener is added.
        if (mWaitDialog != null) {
            mWaitDialog.setContentTips(msg);
            mWaitDialog.refreshDialog();
            return;
        }
        final WaitDialogFragment dialog = DialogFactory.buildWaitDialog(msg);
        dialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment d, boolean byUser) {
                // Cleared only if it is still this dialog, so a late dismiss of an old dialog does
                // not drop the newer one.
                if (mWaitDialog == dialog) {
                    mWaitDialog = null;
                }
                removePost(mWaitTimeOutTask);
                doWaitDialogDismiss(byUser);
            }
        });
        mWaitDialog = dialog;
        dialog.show(this);
    }

    /** 显示等待对话框，timeOutMs 毫秒后自动关闭 */
    protected void showWaitDialog(String msg, long timeOutMs) {
        showWaitDialog(msg);
        // Removing first restarts the timeout. Calling again with 5000 ms, 3000 ms after a first
        // call, closes the dialog 5000 ms after the second call.
        removePost(mWaitTimeOutTask);
        postDelay(mWaitTimeOutTask, timeOutMs);
    }

    protected void dismissWaitDialog() {
        WaitDialogFragment dialog = mWaitDialog;
        // Cleared before dismiss, so the onDismiss check finds it already null and showWaitDialog
        // can build a new dialog.
        mWaitDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowingWaitDialog() {
        return mWaitDialog != null;
    }

    //------------------------------延时任务------------------------------//

    public void postDelay(@NonNull Runnable task, long delayMs) {
        mHandler.postDelayed(task, delayMs);
    }

    public void post(@NonNull Runnable task) {
        mHandler.post(task);
    }

    /** 延时 delayMs 后每隔 periodMs 执行一次，直到 removePost 或视图销毁 */
    public void postLoop(@NonNull Runnable task, long delayMs, long periodMs) {
        postLoopTimes(task, delayMs, periodMs, -1);
    }

    /** 同 {@link #postLoop}，最多执行 times 次（负数不限次数） */
    public void postLoopTimes(@NonNull final Runnable task, long delayMs, final long periodMs, final int times) {
        // One loop per task: any earlier loop for the same Runnable is cancelled first.
        removePost(task);
        Runnable loop = new Runnable() {
            // Runs left. A negative value means unlimited, since it is never decremented and so
            // never reaches 0.
            private int mLeft = times;

            @Override
            public void run() {
                task.run();
                // The task runs before the count drops. times 3 runs three times (mLeft goes 2, 1,
                // 0) and stops; times 0 still runs once, because mLeft is already 0.
                if (mLeft > 0) {
                    mLeft--;
                }
                // Reposts only while this loop is still the registered one, so removePost or a
                // newer postLoopTimes stops it even if this run was already queued.
                if (mLeft != 0 && mLoopTasks.get(task) == this) {
                    mHandler.postDelayed(this, periodMs);
                } else if (mLoopTasks.get(task) == this) {
                    // A finished loop removes its own entry but never a newer loop's entry.
                    mLoopTasks.remove(task);
                }
            }
        };
        mLoopTasks.put(task, loop);
        mHandler.postDelayed(loop, delayMs);
    }

    public void removePost(Runnable task) {
        if (task == null) {
            return;
        }
        // Removes a plain post or postDelay of this Runnable, and also its loop wrapper, which is
        // queued as a different object.
        mHandler.removeCallbacks(task);
        Runnable loop = mLoopTasks.remove(task);
        if (loop != null) {
            mHandler.removeCallbacks(loop);
        }
    }

    public void removeAllPost() {
        // A null token removes every callback and message of this handler.
        mHandler.removeCallbacksAndMessages(null);
        mLoopTasks.clear();
    }

    //------------------------------页面状态与跳转------------------------------//

    /** 关闭页面：同一 Activity 中叠加打开的页面出栈，否则关闭 Activity */
    public void finish() {
        // Repeat calls are ignored once finishing has started.
        if (mFinishing) {
            return;
        }
        // The outermost BaseFragment is the one closed, so a tab child page that finishes closes
        // its whole tab page.
        BaseFragment root = getRootFragment();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Set only once there is a host, so a page that was detached at the first call can still
        // be finished later.
        mFinishing = true;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).finishFragment(root);
            return;
        }
        // Outside a BaseActivity, the root's own manager pops its last back-stack entry if it has
        // one; otherwise the activity closes.
        FragmentManager fm = root.getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    /** 关闭页面所在的 Activity */
    public void finishTask() {
        Activity activity = getActivity();
        if (activity != null) {
            mFinishing = true;
            activity.finish();
        }
    }

    public boolean isFinishing() {
        Activity activity = getActivity();
        // True once finish was called, or when the page is detached, its activity is finishing, or
        // the fragment is being removed.
        return mFinishing || activity == null || activity.isFinishing() || isRemoving();
    }

    /** 页面可见且没有关闭 */
    public boolean isPageActive() {
        return mCompatResumed && !isFinishing();
    }

    /** 设置页面结果，交给打开它的页面的 onActivityResult */
    public void setResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    public boolean isTabChildPage() {
        // mExtra is null before onCreate, so an early call returns false instead of failing.
        return mExtra != null && mExtra.getBoolean(KEY_TAB_CHILD, false);
    }

    /** 最外层的页面：Tab 子页面返回它所在的 Tab 页面 */
    public BaseFragment getRootFragment() {
        // Walks every ancestor and keeps the highest BaseFragment, passing over other fragment
        // types between them.
        BaseFragment root = this;
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof BaseFragment) {
                root = (BaseFragment) parent;
            }
            parent = parent.getParentFragment();
        }
        return root;
    }

    /** 按类名创建页面 */
    public static BaseFragment newInstance(String fragName, Bundle args) {
        try {
            // Needs a public no-argument constructor. Any failure, including a class that is not a
            // BaseFragment, is rethrown as IllegalArgumentException.
            BaseFragment fragment = (BaseFragment) Class.forName(fragName).newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException("can not instantiate page " + fragName, e);
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = getContext();
        // A receiver already in the list is not registered twice; with no context, nothing is
        // registered.
        if (context != null && !mReceivers.contains(receiver)) {
            context.registerReceiver(receiver, filter);
            mReceivers.add(receiver);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        Context context = getContext();
        // Only receivers this page registered are unregistered, so an unknown one is never passed
        // to the context.
        if (context != null && mReceivers.remove(receiver)) {
            context.unregisterReceiver(receiver);
        }
    }

    //------------------------------设备------------------------------//

    public int getHandle() {
        return mHandle;
    }

    /** 参数中句柄对应的设备 */
    public BaseDev getBaseDev() {
        return getBaseDev(mHandle);
    }

    public static BaseDev getBaseDev(int handle) {
        return UiShareData.sApiFactory.getDev(handle);
    }

    /** 参数中分组 id 对应的分组设备 */
    public BranchDev getBranchDev() {
        // A null or empty id means no group, so isGroupControl is false without a lookup.
        return SysUtils.Text.isEmpty(mBranchId) ? null : UiShareData.sApiFactory.getBranchDevs(mBranchId);
    }

    /** 是否是对分组设备的控制 */
    public boolean isGroupControl() {
        return getBranchDev() != null;
    }

    /** 设备离线时在错误提示条中提示 */
    protected void checkDevOffline() {
        checkDevOffline(getBaseDev());
    }

    protected void checkDevOffline(BaseDev dev) {
        if (mInfoBarHelper == null) {
            return;
        }
        // A missing device is not shown as offline; null clears the device error.
        boolean offline = dev != null && !dev.isOnline();
        mInfoBarHelper.setDevErrorInfo(offline ? getStringSafely(R.string.bsvw_comm_offline) : null);
    }

    //------------------------------自定义状态回调------------------------------//

    public static void registerPageInitCallback(@NonNull BaseFragmentLifeCycle lifeCycle) {
        // Keyed by the class name the callback cares about; a second registration for the same
        // name replaces the first.
        sLifeCycles.put(lifeCycle.careForFragment(), lifeCycle);
    }

    public static void unregisterPageInitCallback(String fragmentName) {
        sLifeCycles.remove(fragmentName);
    }

    /** 为本页面注册的自定义状态回调，没有时为 null */
    public BaseFragmentLifeCycle getLifeCycle() {
        // Looked up by the exact runtime class name, so a subclass of the registered page does not
        // match.
        return sLifeCycles.get(getClass().getName());
    }

    //------------------------------资源------------------------------//

    /** 未附加到 Activity 时也可以使用的字符串读取 */
    public static String getStringSafely(@StringRes int id, Object... formatArgs) {
        // Without format args, the plain getString overload is used.
        return formatArgs.length == 0 ? ThemeManager.getString(id) : ThemeManager.getString(id, formatArgs);
    }

    public int getColor(@ColorRes int id) {
        return ThemeManager.getColor(id);
    }

    public ColorStateList getColorStateList(@ColorRes int id) {
        return ThemeManager.getColorStateList(id);
    }

    public int getDimens(@DimenRes int id) {
        return ThemeManager.getDimens(id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ThemeManager.getDrawable(id);
    }
}
