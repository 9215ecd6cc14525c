/*
 * Runs a login screen. The user name and password fields decide whether the login button is
 * enabled. A click validates the input and sends a login request through the linkage user
 * interface, and the outcome comes back later as kit events. A request that is accepted starts a
 * 60-second timeout and shows a loading dialog that cannot be cancelled; while that dialog is
 * visible, onKitEventReceived treats a login as in progress. A success event starts a delayed
 * validity check that finishes the login, and a failure event or the timeout clears the dialog and
 * reports the error.
 */
package com.galmevo.community.ui.login60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.helper.CmtyAccountHelper;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.text.MediumBoldButton;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.lang.ref.WeakReference;

/**
 * <p/>普通模式登录界面</p>
 */

public class CmtyLogin60Fragment extends BaseFragment implements KitEventHandler {
    // 账号名编辑控件
    private EditText mEdtUserName;
    // 账号密码编辑控件
    private EditText mEdtPwd;
    // 登录按钮
    private MediumBoldButton mBtLogin;
    // 登录阴影布局
    private ShadowLayout mSlLogin;
    // 登录的用户名
    protected String mUserName;
    // 登录的密码
    protected String mPwd;
    // 错误提示控件
    private TextView mTxtErr;

    // 联动接口
    protected CmntyUserInterface mCmntyUserInterface;

    /** 登录失败标志 */
    protected boolean mLoginErr;
    /** 最大账号名长度 */
    private static final int MAX_LINKAGE_USER_NAME_LEN = 16;

    /** 打开此界面的标记 */
    protected static final String KEY_ACC_FLAG = "account.login.flag";
    /** 普通输入方式 */
    public static final int FLAG_INPUT_NORMAL = 0;
    /** 输入密码方式 */
    public static final int FLAG_INPUT_PWD = 1;
    /** 来源于手势界面 */
    public static final int FLAG_FROM_GESTURE = 2;
    /** 切换用户 */
    public static final int FLAG_SWITCH_USER = 3;
    /** 记录当前打开界面的标记 */
    protected int mFlag;

    /*********************  登录超时  ****************************/
    private static final int TIMEOUT_DELAY = 60 * 1000;
    /**
     * Created lazily by startTimeOut on first use and reused after that, so every timeout message
     * goes through one handler.
     */
    private TimeOutHandler mTimeOutHandler;
    /**
     * Request code passed to the retrieve-password page; onActivityResult only reacts to results
     * carrying this code.
     */
    private final int REQUEST_RESET_PWD_OK = 20001;

    /** 超时类型: 登录 */
    protected static final int TIMEOUT_TYPE_LOGIN = 1;

    // 加载对话框
    private MsgDialogFragment mLoadingDialog;
    // 正在检测登录有效性标志
    protected boolean mPostChecking;
    //忘记密码布局
    private TextView mTxtFindPwd;

    /**
     * The flag is stored under KEY_ACC_FLAG and read back in initField; the fragment is started in
     * single-top mode.
     */
    public static void showThisPage(Context context, int flag) {
        Bundle extra = new Bundle();
        extra.putInt(KEY_ACC_FLAG, flag);
        SimpleActivity.startFragmentSingleTop(context, CmtyLogin60Fragment.class.getName(), extra);
    }

    @Override
    protected boolean initDatas() {
        // The field is set only when the factory is a CmntyApiFactory and returns a non-null
        // interface; the return value reports whether an interface is available.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            CmntyApiFactory apiFactory = (CmntyApiFactory) UiShareData.sApiFactory;
            CmntyUserInterface userInterface = apiFactory.getLnkgInterface();
            if (userInterface != null) {
                mCmntyUserInterface = userInterface;
            }
        }
        return mCmntyUserInterface != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(getStringSafely(R.string.cmty_login));
        // initView and onClickLogin both read mFlag; a missing extra gives FLAG_INPUT_NORMAL,
        // which leaves the name field empty and skips the duplicate-user check.
        mFlag = mExtra.getInt(KEY_ACC_FLAG, FLAG_INPUT_NORMAL);
        // 注册按钮初始化始终显示
        mCtrlBarHelper.addRightTextButton(getString(R.string.cmty_register), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRegister();
            }
        });
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_account_login_60);
    }

    @Override
    protected void initView() {
        mEdtUserName = (EditText) findViewById(R.id.cmty_edit_login_account);
        mEdtPwd = (EditText) findViewById(R.id.cmty_edit_login_pwd);
        mSlLogin = (ShadowLayout) findViewById(R.id.cmty_Layout_login);
        mBtLogin = (MediumBoldButton) findViewById(R.id.cmty_btn_login);
        mTxtErr = (TextView) findViewById(R.id.cmty_txt_account_login_err);
        mTxtFindPwd = (TextView) findViewById(R.id.cmty_txt_find_pwd);
        // The layout also has a confirm-password field; it is hidden because a login needs only
        // one password.
        findViewById(R.id.cmty_edit_login_pwd_confirm).setVisibility(View.GONE);

        // 限制账号名字符个数
        mEdtUserName.setMaxEms(MAX_LINKAGE_USER_NAME_LEN);
        // The LengthFilter caps the real character count, while setMaxEms above only sets the
        // width; pasting 20 characters keeps the first 16.
        mEdtUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LINKAGE_USER_NAME_LEN)});
        /* 设置密码不可见 */
        mEdtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setOnClickListener(mBtLogin, mTxtFindPwd);
        // Disables the login button until both fields hold text.
        setButtonEnableListener();

        // 默认显示之前的用户名
        if (mFlag == FLAG_INPUT_PWD || (!mCmntyUserInterface.isWeakUser()
                && mFlag == FLAG_FROM_GESTURE)) {
            // The name is prefilled when only the password is expected, or when the user comes
            // from the gesture screen and is not a weak user; FLAG_SWITCH_USER and
            // FLAG_INPUT_NORMAL leave it empty.
            mEdtUserName.setText(mCmntyUserInterface.getUserName());
        }

        // Tints the Register button with the theme's text color, falling back to black.
        mCtrlBarHelper.setRightButtonTintColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4, ThemeManager.getColor(R.color.comm_black)));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The base handling runs first, then clicks on the login button or the find-password text
        // are dispatched.
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtLogin) {
            onClickLogin();
        } else if (v == mTxtFindPwd) {
            onRetrievePwd();
        }
    }

    /**
     * 找回密码
     */
    protected void onRetrievePwd() {
        // The result comes back through onActivityResult under REQUEST_RESET_PWD_OK.
        UiShareData.sPrivProvider.gotoRetrievePwdPage(this, null, REQUEST_RESET_PWD_OK);
    }

    private void onClickLogin() {
        // Clears the previous error before validating again.
        mTxtErr.setText("");
        UiUtils.View.tryHideSoftInput(getContext(), mBtLogin);
        // Input is trimmed, so "  bob " is sent as "bob"; the password is trimmed the same way
        // below.
        mUserName = mEdtUserName.getText().toString().trim();
        // Each branch that falls through to showErrInfo replaces this value with a real resource
        // id.
        int errInfoResId = -1;
        if (SysUtils.Text.isEmpty(mUserName)) {
            errInfoResId = R.string.cmty_err_user_name_empty;
        } else {
            mPwd = mEdtPwd.getText().toString().trim();
            if (SysUtils.Text.isEmpty(mPwd)) {
                errInfoResId = R.string.bsvw_pwd_not_empty;
            } else if (mFlag == FLAG_SWITCH_USER && (mCmntyUserInterface != null
                            ? SysUtils.Text.equals(mUserName, mCmntyUserInterface.getUserName())
                            : SysUtils.Text.equals(mUserName, CmtyLogicUiUtil.getInstance().getUserName()))) {
                // In switch-user mode, entering the current user's name is refused. The name comes
                // from the linkage interface, or from CmtyLogicUiUtil when there is none. Logged
                // in as "alice" and entering "alice" shows cmty_login_repeat and sends nothing.
                errInfoResId = R.string.cmty_login_repeat;
            } else {
                // This is the only path that sends a request; the return skips the error display.
                doLogin();
                return;
            }
        }
        showErrInfo(ThemeManager.getString(errInfoResId));
    }

    /**
     * 执行注册操作
     */
    private void onClickRegister() {
        Bundle extra = new Bundle();
        UiShareData.sCmpgManager.gotoRegisterPage(getContext(), extra);
    }

    /**
     * 显示错误提示
     * @param err 错误提示信息
     */
    protected void showErrInfo(String err) {
        mTxtErr.setText(err);
    }

    /**
     * Holds the fragment only through a weak reference, so a pending delayed message does not keep
     * it reachable; if it has been collected, the message does nothing.
     */
    private static class TimeOutHandler extends Handler {
        private WeakReference<Fragment> activityWeakReference;

        private TimeOutHandler(Fragment fragment){
            this.activityWeakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CmtyLogin60Fragment gatewayActivity = (CmtyLogin60Fragment)activityWeakReference.get();
            if (gatewayActivity != null)
            {
                // The dialog is dismissed for any message, while the rest runs only for a login
                // timeout.
                gatewayActivity.dismissLoadingDialog();
                if (TIMEOUT_TYPE_LOGIN == msg.what) {
                    // On timeout, pending posts are removed so a queued validity check cannot
                    // complete the login, the logout undoes the request, and mLoginErr makes
                    // accountLogin ignore a late success event.
                    gatewayActivity.removeAllPost();
                    AlertToast.showAlert(gatewayActivity, BaseFragment.getStringSafely(R.string.cmty_register_login_timeout));
                    gatewayActivity.doLogout();
                    gatewayActivity.mLoginErr = true;
                }
            }
        }
    }

    /**
     * 启动超时处理
     * @param what 超时回调类型
     */
    protected void startTimeOut(int what) {
        if (null == mTimeOutHandler )
            mTimeOutHandler = new TimeOutHandler(this);
        // Each call queues one more message, so two calls before the first fires leave two pending
        // messages.
        mTimeOutHandler.sendEmptyMessageDelayed(what, TIMEOUT_DELAY);
    }
    /**
     * 移除超时处理
     */
    private void removeTimeOut() {
        if (mTimeOutHandler != null) {
            // Removes only login-timeout messages, the one type this class sends.
            mTimeOutHandler.removeMessages(TIMEOUT_TYPE_LOGIN);
        }
    }

    /**
     * 执行登录操作
     * <p/>发送登录消息到联动, 登录成功后进入主界面</p>
     */
    private void doLogin() {
        // -1 stands for failure when there is no interface; 0 means the request was accepted.
        int ret = -1;
        if (mCmntyUserInterface != null) {
            ret = mCmntyUserInterface.loginUser(mUserName, mPwd);
        }
        if (ret != 0) {
            Log.Activity.e("DEBUG login failed, ret = " + ret);
            // A rejected request shows an error without starting the timeout or the dialog, so
            // later events are ignored.
            showErrInfo(getStringSafely(R.string.cmty_login_failed));
        } else {
            /* 登录请求发送成功后启动超时等待 */
            startTimeOut(TIMEOUT_TYPE_LOGIN);
            // The visible dialog is what lets onKitEventReceived act; resetting both flags clears
            // the previous attempt so accountLogin can run again.
            showLoadingDialog();
            mLoginErr = false;
            mPostChecking = false;
        }
    }

    /**
     * 退出当前用户
     */
    private void doLogout() {
        int ret = -1;
        if (mCmntyUserInterface != null) {
            // Logs out the same name that was sent with the login request.
            ret = mCmntyUserInterface.logoutUser(mUserName);
        }
        if (ret != 0) {
            Log.Activity.e("DEBUG logout failed, ret = " + ret);
        }
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            // Built once and reused for later attempts.
            mLoadingDialog = DialogFactory.buildMsgDialog(getString(R.string.cmty_login_doing), R.drawable.comm_loading);
            mLoadingDialog.setViewHzMode(false);
            mLoadingDialog.setStyle((byte) 2);
            mLoadingDialog.setDrawableColor(ThemeManager.getColor(R.color.comm_item_white));
            /* 旋转, 表示正在获取中 */
            RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // One full turn every 800 ms around the view's center, repeated until the dialog goes
            // away.
            ra.setDuration(800);
            ra.setRepeatCount(Integer.MAX_VALUE);
            ra.setFillAfter(true);
            mLoadingDialog.setAnimation(ra);
            // Back and outside touches cannot close it, so only an event, the timeout or
            // onDestroyView dismiss it.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setTouchCancelEnable(false);
        }
        mLoadingDialog.show(this);
    }

    /**
     * 隐藏加载对话框
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 判断是否在显示加载对话框状态
     */
    private boolean isShowLoadingDialog() {
        // Serves as the "login in progress" test in onKitEventReceived.
        return mLoadingDialog != null && mLoadingDialog.isVisible();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers for events 531, 532 and 544 with subevent 0; onCompatPause unregisters this
        // handler, so listening happens only while resumed.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 531);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 532);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 544);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroyView() {
        // Cancels the timeout and dismisses the dialog before the view goes away, so neither
        // outlives it.
        removeTimeOut();
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onKitEventReceived(int event, int subevent, int error) {
        // Every event is logged, including the ones ignored below.
        UiUtils.Dev.logKitEvent(this, event, subevent, error);

        // Events with no login in progress are dropped, for example after a timeout or a rejected
        // request.
        if (!isShowLoadingDialog()) {
            return;
        }
        switch (event) {
            case 531:
                // Event 531 starts the validity check.
                accountLogin();
                break;
            case 532:
            case 544:
                // 登录失败
                removeTimeOut();
                dismissLoadingDialog();

                String lnkgErrMsg = CmtyMenuUtils.getLnkgErrMsg(error);
                // When the error code maps to empty text, the generic login-failed message is
                // shown instead.
                showErrInfo(TextUtils.isEmpty(lnkgErrMsg) ? getStringSafely(R.string.cmty_login_failed) : lnkgErrMsg);
                mLoginErr = true;
                break;
            default:
                break;
        }
    }

    /**
     * 关闭本界面检测有效性
     */
    protected void accountLogin() {
        // Limits each attempt to one check sequence, so repeated 531 events or an event after a
        // failure do nothing.
        if (mLoginErr || mPostChecking) {
            return;
        }
        // 开始检测登录有效性
        mPostChecking = true;
        // The local email is cleared before the checks start.
        UiShareData.sPrivProvider.cleanLocalEmail();
        // The runnable is handed to the base-class postLoopTimes with the values 1000, 1000 and 5;
        // the posts it makes are what removeAllPost cancels on timeout.
        postLoopTimes(new Runnable() {
            @Override
            public void run() {
                postLoopCheckValidData();
            }
        }, 1000, 1000, 5);
    }

    private void postLoopCheckValidData() {
        // Returns without acting while the account is not yet valid or the screen is finishing;
        // the timeout still covers the case where it never becomes valid.
        if (!CmtyAccountHelper.getHelper().checkValid(mUserName) || isFinishing()) {
            return;
        }

        // 停止超时
        removeTimeOut();
        // 停止加载动画
        dismissLoadingDialog();

        // 设置为当前登录用户
        CmtyLogicUiUtil.getInstance().setUserName(mUserName);
        // 关闭账号管理
        ActivityManager.getInstance().finishSingleFragmentActivity(CmtyAccountManageFragment.class.getName());
        // finish 本身
        finish();
        // 完成后进入主界面
        UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
    }

    /**
     * 设置账号和密码的监听
     */
    private void setButtonEnableListener() {
        // 设置登录按钮可用标志
        mBtLogin.setTag(R.string.cmty_user_edit_hint, false);
        // The tags hold each field's non-empty state, keyed by string resource ids. They start as
        // false so the Boolean casts in the watchers never meet null.
        mBtLogin.setTag(R.string.cmty_user_pwd_edit_hint, false);
        // The button starts disabled; only the two watchers below enable it.
        mBtLogin.setEnabled(false);
        /* 用户名文本框内容变化监听 */
        mEdtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked untrimmed, so "  " enables the button, even though
                // onClickLogin later rejects it as empty after trimming.
                boolean empty = s == null || s.length() <= 0;
                // 账号和密码都不为空时登录按钮可用
                mBtLogin.setEnabled(!empty && (Boolean) mBtLogin.getTag(R.string.cmty_user_pwd_edit_hint));
                mBtLogin.setTag(R.string.cmty_user_edit_hint, !empty);
                // The shadow follows the button's enabled state.
                mSlLogin.setIsShadowed(mBtLogin.isEnabled());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        /* 密码文本框内容变化监听 */
        mEdtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the user name watcher, with the two tags swapped.
                boolean empty = s == null || s.length() <= 0;
                // 账号和密码都不为空时登录按钮可用
                mBtLogin.setEnabled(!empty && (Boolean) mBtLogin.getTag(R.string.cmty_user_edit_hint));
                mBtLogin.setTag(R.string.cmty_user_pwd_edit_hint, !empty);
                mSlLogin.setIsShadowed(mBtLogin.isEnabled());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // 本界面为最底层界面时, 返回直接退出应用
        if (ActivityManager.getInstance().getBottomFragment() == this) {
            // When this is the bottom fragment, back exits the app and the event is consumed.
            ActivityManager.getInstance().appExit();
            return true;
        }
        // Otherwise the base class handles back.
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both RESULT_OK and this request code; the sent-to-mail message is shown even when
        // no data comes back.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RESET_PWD_OK) {
            showErrInfo(getStringSafely(R.string.bsvw_has_send_pwd_to_mail));
            if (data == null) {
                return;
            }
            // If the reset page returned an account name, it fills the name field and moves focus
            // to the password so the user can log in at once.
            String accountName = data.getStringExtra("resetInputName");
            if (!TextUtils.isEmpty(accountName)) {
                mEdtUserName.setText(accountName);
                mEdtPwd.requestFocus();
            }
        }
    }
}
