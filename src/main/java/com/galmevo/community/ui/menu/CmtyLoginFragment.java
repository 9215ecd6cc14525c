/*
 * Implements the login screen for a community (linked) user account. showThisPage opens it with an
 * entry flag. initDatas takes the user interface from the API factory, and the flag decides
 * whether the last user name is prefilled. Pressing login validates the input and calls loginUser;
 * once the request is accepted, a 60-second timeout and a non-cancelable loading dialog start. Kit
 * event 531 starts a once-a-second validity poll that ends in the main page, events 532/544 report
 * failure, and the timeout logs out instead. The mLoginErr and mPostChecking flags coordinate
 * these paths, and events are handled only while the loading dialog is visible.
 */
package com.galmevo.community.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;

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
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.lang.ref.WeakReference;

/**
 * Implements KitEventHandler so the shared dispatcher can deliver login results; it is registered
 * only between onCompatResume and onCompatPause.
 */
public class CmtyLoginFragment extends BaseFragment implements KitEventHandler {
    //用户名称的最大长度
    private static final int MAX_LINKAGE_USER_NAME_LEN = 16;
    //输入用户名、密码进入
    public static final int FLAG_INPUT_NORMAL = 0;
    //自动填充上次登录用户名，输入密码进入
    public static final int FLAG_INPUT_PWD = 1;
    //从手势密码过来的，自动填充上次登录用户名，输入密码进入
    public static final int FLAG_FROM_GESTURE = 2;
    //切换用户，不能重复登录当前用户
    public static final int FLAG_SWITCH_USER = 3;

    //入口标志位
    protected static final String KEY_ACC_FLAG = "account.login.flag";

    //用于延时取消对话框的类型标记
    protected static final int TIMEOUT_TYPE_LOGIN   = 1;

    // 60秒后登录失败后取消loading框
    private static final int TIMEOUT_DELAY = 60 * 1000;

    //用户名输入框
    private ClearableLinedEditText mEdUserName;
    //密码输入框
    private ClearableLinedEditText mEdPwd;
    //登录按钮
    private Button mBtLogin;

    //标志位
    protected int mFlag;

    //用户名
    protected String mUserName;
    //密码
    protected String mPwd;

    /**
     * Set when validity polling starts so a repeated 531 event cannot start a second poll; doLogin
     * clears it for each new attempt.
     */
    protected boolean mPostChecking;
    //是否登录出错了
    protected boolean mLoginErr;
    //联动用户接口
    protected CmntyUserInterface mCmntyUserInterface;

    //请求码 - 重置密码界面
    private final int REQUEST_RESET_PWD_OK = 20001;

    //加载对话框
    private MsgDialogFragment mLoadingDialog = null;

    /**
     * Created lazily by startTimeOut and holds this fragment only weakly.
     */
    private TimeOutHandler mTimeOutHandler;

    /**
     * 打开登录界面
     *
     * @param context
     * @param flag 入口标志位
     */
    public static void showThisPage(Context context, int flag) {
        // initField reads the flag back, defaulting to FLAG_INPUT_NORMAL when absent.
        Bundle argus = new Bundle();
        argus.putInt(KEY_ACC_FLAG, flag);
        SimpleActivity.startFragmentSingleTop(context,
                CmtyLoginFragment.class.getName(), argus);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout_login);
    }

    @Override
    protected boolean initDatas() {
        // Only a CmntyApiFactory supplies the interface; with any other factory, or a null
        // interface, the field stays null and initDatas returns false.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            CmntyUserInterface lnkgInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
            if (lnkgInterface != null) {
                mCmntyUserInterface = lnkgInterface;
            }
        }

        return mCmntyUserInterface != null;
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.cmty_user_login_title));
        mFlag = mExtra.getInt(KEY_ACC_FLAG, FLAG_INPUT_NORMAL);
    }

    @Override
    protected void initView() {
        mEdUserName = (ClearableLinedEditText) findViewById(R.id.cmty_login_user_name);
        mEdPwd = (ClearableLinedEditText) findViewById(R.id.cmty_login_pwd);
        mBtLogin = (Button) findViewById(R.id.cmty_login_login);
        mEdUserName.setHint(R.string.cmty_user_edit_hint);
        mEdUserName.setShowLenLimit(false);
        mEdUserName.setAlwaysShowCrossDel(false);
        // Caps the user name at 16 characters.
        mEdUserName.setMaxLength(MAX_LINKAGE_USER_NAME_LEN);
        mEdPwd.setHint(R.string.cmty_user_pwd_edit_hint);
        mEdPwd.setShowLenLimit(false);
        mEdPwd.setAlwaysShowCrossDel(false);
        // Masks the password characters.
        mEdPwd.getInputEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setOnClickListener(mBtLogin,
                findViewById(R.id.cmty_login_retrieve_pwd),
                findViewById(R.id.cmty_login_register));
        // Leaves the login button disabled until both fields contain text.
        setButtonEnableListener();

        // FLAG_INPUT_PWD always prefills the last user name, FLAG_FROM_GESTURE does so only for a
        // non-weak user, and FLAG_NORMAL and FLAG_SWITCH_USER leave the field empty.
        if (FLAG_INPUT_PWD == mFlag
                || (!mCmntyUserInterface.isWeakUser() && FLAG_FROM_GESTURE == mFlag)) {
            mEdUserName.setInputText(mCmntyUserInterface.getUserName());
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        if (R.id.cmty_login_login == id) {
            onClickLogin();
        } else if (R.id.cmty_login_retrieve_pwd == id) {
            onRetrievePwd();
        } else if (R.id.cmty_login_register == id) {
            onClickRegister();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, including a cancelled reset-password page.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_RESET_PWD_OK:
                // The mail notice is shown before the null check, so it appears even when no data
                // comes back.
                showAlertCenter(getStringSafely(R.string.bsvw_has_send_pwd_to_mail));

                if (data == null) {
                    return;
                }

                // 回填用户名
                String inputName = data.getStringExtra("resetInputName");
                // Prefills the name entered on the reset page and moves focus to the password
                // field.
                if (!TextUtils.isEmpty(inputName)) {
                    mEdUserName.setInputText(inputName);
                    mEdPwd.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // When this is the bottom fragment there is nothing to return to, so back exits the app.
        if (ActivityManager.getInstance().getBottomFragment() == this) {
            ActivityManager.getInstance().appExit();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens for the three login result events only while resumed; results that arrive while
        // paused are not seen.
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
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);

        // A visible loading dialog means an accepted login is still waiting, so events arriving
        // before doLogin or after a timeout or failure are ignored.
        if (!isShowLoadingDialog()) {
            return;
        }

        switch (event) {
            // Event 531 is the positive login result; it only starts polling, and the screen
            // closes once the account checks valid.
            case 531:
                // 登录成功，开始检测账户是否有效
                accountLogin();
                break;
            // Both 532 and 544 end the attempt; the error code is mapped to a message, with a
            // generic text when it maps to nothing, and mLoginErr stops any polling.
            case 544:
            case 532:
                removeTimeOut();
                dismissLoadingDialog();
                String errMsg = CmtyMenuUtils.getLnkgErrMsg(errCode);
                AlertToast.showAlert(this, TextUtils.isEmpty(errMsg) ? getStringSafely(R.string.cmty_login_failed) : errMsg);
                mLoginErr = true;
                break;
            default:
                break;
        }
    }

    private void onClickLogin() {
        UiUtils.View.tryHideSoftInput(getContext(), mBtLogin);
        int err = 0;

        // Values are trimmed, so whitespace-only input counts as empty; the password is read only
        // after the name passes.
        mUserName = mEdUserName.getInputEditView().getText().toString().trim();
        if (SysUtils.Text.isEmpty(mUserName)) {
            err = R.string.cmty_err_user_name_empty;
        } else {
            mPwd = mEdPwd.getInputEditView().getText().toString().trim();
            if (SysUtils.Text.isEmpty(mPwd)) {
                err = R.string.bsvw_pwd_not_empty;
            } else if (FLAG_SWITCH_USER == mFlag &&
                    (mCmntyUserInterface != null ?
                            SysUtils.Text.equals(mUserName, mCmntyUserInterface.getUserName()) :
                            SysUtils.Text.equals(mUserName, CmtyLogicUiUtil.getInstance().getUserName()))) {
                // In switch-user mode, entering the current user's name is rejected, compared
                // against the interface's name or, if the interface is null, the name
                // CmtyLogicUiUtil stores.
                err = R.string.cmty_login_repeat;
            } else {
                // Returns so the shared error toast below is skipped.
                doLogin();
                return;
            }
        }

        // 提示错误
        AlertToast.showAlert(ThemeManager.getString(err));
    }

    /**
     * 重置密码
     */
    protected void onRetrievePwd() {
        // The request code lets onActivityResult prefill the user name on return.
        UiShareData.sPrivProvider.gotoRetrievePwdPage(this, null, REQUEST_RESET_PWD_OK);
    }

    protected void onClickRegister() {
        UiShareData.sCmpgManager.gotoRegisterPage(getContext(), new Bundle());
    }

    private void doLogin() {
        // Stays -1 when there is no interface, which takes the failure branch.
        int errCode = -1;
        if (mCmntyUserInterface != null) {
            errCode = mCmntyUserInterface.loginUser(mUserName, mPwd);
        }

        // A nonzero return means the request was not accepted; 0 means the result arrives later as
        // a kit event.
        if (errCode != 0) {
            Log.Activity.e("DEBUG login failed, ret = " + errCode);
            AlertToast.showAlert(this, getStringSafely(R.string.cmty_login_failed));
        } else {
            // Resets both flags so this attempt's 531 event can start polling even after an
            // earlier failure.
            startTimeOut(TIMEOUT_TYPE_LOGIN);
            showLoadingDialog();
            mLoginErr = false;
            mPostChecking = false;
        }
    }


    //注销联动用户
    private void doLogout() {
        // Used only when the timeout fires; logs out the name typed for this attempt, and a
        // failure is only logged.
        int err = -1;
        if (mCmntyUserInterface != null) {
            err = mCmntyUserInterface.logoutUser(mUserName);
        }
        if (0 != err) {
            Log.Activity.e("DEBUG logout failed, ret = " + err);
        }
    }

    // 循环检测账户信息是否有效；
    protected void accountLogin() {
        // Returns if a failure was already reported or polling is already running.
        if(mLoginErr || mPostChecking){
            return ;
        }

        // Set before posting so a second 531 event returns early above.
        mPostChecking = true;
        // 清除本地保存的邮箱
        UiShareData.sPrivProvider.cleanLocalEmail();

        // 1s循环，共检测5次
        postLoopTimes(new Runnable() {
            @Override
            public void run() {
                // Each run checks validity once.
                postLoopCheckValidData();
            }
        }, 1000, 1000, 5);
    }

    private void postLoopCheckValidData() {
        // 检测到账户有效即结束登录流程，否则等待下一次检测

        boolean hasVaild = CmtyAccountHelper.getHelper().checkValid(mUserName);
        // A check that fails leaves everything in place; if none of the runs succeeds, only the
        // 60-second timeout clears the dialog.
        if (hasVaild && !isFinishing()) {
            // 做资源的清理，比如加载对话框
            removeTimeOut();
            dismissLoadingDialog();
            // Stores the interface's user name in CmtyLogicUiUtil, which the switch-user check
            // falls back on.
            CmtyLogicUiUtil.getInstance().setUserName(mCmntyUserInterface.getUserName());
            // Closes the account manage screen and then this one before the main page opens.
            ActivityManager.getInstance().finishSingleFragmentActivity(CmtyAccountManageFragment.class.getName());
            finish();
            // 登录成功跳转到主页
            UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
        }
    }

    // 监测用户名和密码的输入长度，控制登录按钮的可按
    private void setButtonEnableListener() {
        // Two tags on the button, keyed by the hint string ids, record whether each field has
        // text. Each watcher enables the button only when its own field has text and the other tag
        // is true. Example: typing "a" as the name with an empty password reads the password tag
        // as false, so the button stays disabled; typing a password then reads the name tag as
        // true, so it becomes enabled. Text is not trimmed here, so spaces enable the button but
        // onClickLogin rejects them.
        mBtLogin.setTag(R.string.cmty_user_edit_hint, false);
        mBtLogin.setTag(R.string.cmty_user_pwd_edit_hint, false);
        mBtLogin.setEnabled(false);
        mEdUserName.getInputEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final boolean empty = editable == null || editable.length() <= 0;
                // Reads the password tag before storing this field's state.
                mBtLogin.setEnabled(!empty && (boolean) mBtLogin.getTag(R.string.cmty_user_pwd_edit_hint));

                mBtLogin.setTag(R.string.cmty_user_edit_hint, !empty);
            }
        });

        mEdPwd.getInputEditView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                final boolean empty = editable == null || editable.length() <= 0;
                // Reads the user-name tag before storing this field's state.
                mBtLogin.setEnabled(!empty && (boolean) mBtLogin.getTag(R.string.cmty_user_edit_hint));

                mBtLogin.setTag(R.string.cmty_user_pwd_edit_hint, !empty);
            }
        });
    }

    /**
     * Does nothing before startTimeOut has created the handler; it clears every pending login
     * timeout message.
     */
    private void removeTimeOut() {
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeMessages(TIMEOUT_TYPE_LOGIN);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending timeout so it does not act after the view is gone, and closes the
        // dialog.
        removeTimeOut();
        dismissLoadingDialog();
        super.onDestroyView();
    }

    /**
     * Also serves as the "login in progress" test in onKitEventReceived.
     */
    private boolean isShowLoadingDialog() {
        return mLoadingDialog != null && mLoadingDialog.isVisible();
    }

    protected void showLoadingDialog() {
        // The dialog is built once and reused for later attempts.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.buildMsgDialog(
                    getString(R.string.cmty_login_doing),
                    R.drawable.comm_loading);
            mLoadingDialog.setViewHzMode(false);
            mLoadingDialog.setStyle((byte) 2);
            mLoadingDialog.setDrawableColor(ThemeManager.getColor(R.color.comm_item_white));
            // setup animation
            RotateAnimation aniRotate = new RotateAnimation(0, 359f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // One turn takes 800 ms, and the repeat count keeps it spinning for as long as the
            // dialog is shown.
            aniRotate.setDuration(800);
            aniRotate.setRepeatCount(Integer.MAX_VALUE);
            aniRotate.setFillAfter(true);
            mLoadingDialog.setAnimation(aniRotate);
            // Cannot be cancelled by the user; only success, an error event, the timeout or
            // onDestroyView dismiss it.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setTouchCancelEnable(false);
        }

        mLoadingDialog.show(this);
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void startTimeOut(int type) {
        if (mTimeOutHandler == null) {
            // Every call queues another delayed message, and removeTimeOut clears all of them.
            mTimeOutHandler = new TimeOutHandler(this);
        }

        // 60秒后如果没有移除该消息，则移除对话框，提示超时
        mTimeOutHandler.sendEmptyMessageDelayed(type, TIMEOUT_DELAY);
    }

    /**
     * Static, with a weak reference, so a pending 60-second message does not keep the fragment
     * alive.
     */
    private static class TimeOutHandler extends Handler {
        private WeakReference<android.support.v4.app.Fragment> activityWeakReference;

        private TimeOutHandler(Fragment reference) {
            activityWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because startTimeOut is the only code that creates the handler, and
            // it passes this fragment.
            CmtyLoginFragment activity = (CmtyLoginFragment) activityWeakReference.get();
            if (activity != null) {
                // The dialog is dismissed for any message type, before the switch.
                activity.dismissLoadingDialog();
                switch (msg.what) {
                    case TIMEOUT_TYPE_LOGIN:
                        // 移除所有的 post
                        activity.removeAllPost();
                        AlertToast.showAlert(activity, CmtyLoginFragment.getStringSafely(R.string.cmty_register_login_timeout));
                        // Logs out the user name of this attempt, and mLoginErr then makes a late
                        // 531 event return early in accountLogin.
                        activity.doLogout();
                        activity.mLoginErr = true;
                        break;
                }
            }
        }
    }
}
