/*
 * Runs the password step of phone registration by reusing the inherited community register form:
 * it hides the fields it does not need, and fills the phone, code and username flag from the
 * launch extras written by showThisPage. Clicking Register checks the inputs, then calls
 * registerPhoneCode and shows a wait dialog. When IDENTIFY_PHONE_REGISTER_REPLY succeeds, the page
 * logs in with the phone number and password. After login, loginSucess checks the account helper
 * on a schedule until the phone account is valid, then closes the earlier registration and
 * account-management pages and opens the main page. Every showWaitDialog call posts a 60-second
 * timeout, and both dismissal paths remove it.
 */
package com.galmevo.wusms.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.helper.CmtyAccountHelper;
import com.galmevo.community.ui.login60.CmtyRegister60Fragment;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.utils.WuSmsUtils;

public class WuSmsRegPwd60Fragment extends CmtyRegister60Fragment {
    private WuSmsInterface mWuSmsInterface;
    private CmntyUserInterface mUserInterface;
    private String mPhoneNum;
    private String mPhoneCode;
    private boolean mNeedInputUserName = false;

    /**
     * Keys shared by showThisPage, which writes the extras, and initField, which reads them.
     */
    private static final String KEY_PHONE = "k.phone";
    private static final String KEY_CODE = "k.code";
    private static final String KEY_USER_FLAG = "k.user.flag";

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            final WuSmsApiFactory factory = (WuSmsApiFactory) UiShareData.sApiFactory;
            mWuSmsInterface = factory.getSmsInterface();
            mUserInterface = factory.getLnkgInterface();
        }
        // Only the SMS interface decides whether the page can start; mUserInterface is filled from
        // the same factory.
        return mWuSmsInterface != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(getString(R.string.cmty_register));
        // A missing extra becomes an empty string, so the register call still gets a non-null
        // number and code.
        mPhoneNum = mExtra.getString(KEY_PHONE, "");
        mPhoneCode = mExtra.getString(KEY_CODE, "");
        mNeedInputUserName = mExtra.getBoolean(KEY_USER_FLAG);
        mCtrlBarHelper.addRightTextButton(getString(R.string.cmty_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, 0);
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        // The agreement was already handled on the phone page, so it is hidden here and counted as
        // accepted.
        licenseAgreement.setVisibility(View.INVISIBLE);
        isAgreelicense=true;
        mTxtTagSetPwd.setText(R.string.smsp_set_pwd);
        // Without the flag the username field is hidden and the phone number is used as the
        // username; with the flag the username field stays and the select layout is hidden.
        if (!mNeedInputUserName) {
            // 隐藏输入用户名的框，手机号注册用户名设置为手机号
            mEdUserName.setVisibility(View.GONE);
            mBtRegister.setTag(R.string.cmty_user_edit_hint, true);
        }else {
            findViewById(R.id.smsp_register_select_layout).setVisibility(View.GONE);
        }

        // 手机号注册无需设置nick name
        mEdNickName.setVisibility(View.GONE);
        mBtRegister.setTag(R.string.cmty_user_nick_name_edit_hint, true);

        // 隐藏账户切换按钮
        View exitLogin = findViewById(R.id.cmty_register_exit_account_login);
        if (exitLogin != null) {
            exitLogin.setVisibility(View.GONE);
        }

        mCtrlBarHelper.setRightButtonTintColor(UiShareData.sThemeManager.getColor(com.galmevo.community.R.styleable.CustomTheme_color_ui_text_4, ThemeManager
                .getColor(com.galmevo.community.R.color.comm_black)));
    }


    @Override
    protected void onClickRegister() {
        // 这里独立了，所以后续的条件无需判断
        mTxtErr.setText("");
        UiUtils.View.tryHideSoftInput(getContext(), mBtRegister);
        if (mNeedInputUserName) {
            // The username is trimmed, so a name of only spaces counts as empty and is rejected.
            mUserName = mEdUserName.getText().toString().trim();
            if (SysUtils.Text.isEmpty(mUserName)) {
                AlertToast.showAlert(ThemeManager.getString(R.string.cmty_err_user_name_empty));
                return;
            }
        } else {
            mUserName = mPhoneNum;
        }

        mPwd = mEdPwd.getText().toString().trim();
        mPwdConfirm = mEdPwdConfirm.getText().toString().trim();
        // The match is checked before emptiness, so two empty fields pass this check and then get
        // the "password empty" message.
        if (!mPwd.equals(mPwdConfirm)) {
            showErrInfo(getString(R.string.cmty_register_input_not_same));
            return;
        }

        if (SysUtils.Text.isEmpty(mPwd)) {
            showErrInfo(ThemeManager.getString(R.string.bsvw_pwd_not_empty));
            return;
        }

        byte[] phoneCode = WuSmsUtils.transferVerCode(mPhoneCode);
        // A return of 0 only means the request was sent; the result arrives as
        // IDENTIFY_PHONE_REGISTER_REPLY while the wait dialog is showing.
        int errCode = mWuSmsInterface.registerPhoneCode(mUserName, mPwd, "", mPhoneNum, phoneCode);
        if (errCode == 0) {
            showWaitDialog(getStringSafely(R.string.cmty_register_doing));
        } else {
            showErrInfo(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }


    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // The reply event is registered each time the page resumes.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.IDENTIFY_PHONE_REGISTER_REPLY);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errorCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errorCode);
        // Events are dropped when no wait dialog is showing, including a reply that comes after
        // the timeout has already dismissed it.
        if (!isShowingWaitDialog()) {
            return;
        }

        super.onKitEventReceived(event, handle, errorCode);

        switch (event) {
            case WuSmsPushMapper.IDENTIFY_PHONE_REGISTER_REPLY: // 手机验证码的注册结果
                dismissWaitDialog();
                if (errorCode == 0) {
                    // Login always uses the phone number, even when a separate username was
                    // entered. The dismissal just above removed the first timeout, so the login
                    // wait dialog gets a new 60-second timeout.
                    if (mUserInterface.loginUser(mPhoneNum, mPwd) == 0) {
                        startTimeOut(2);
                        showWaitDialog(getStringSafely(R.string.cmty_login_doing));
                    } else {
                        showErrInfo(ThemeManager.getString(R.string.cmty_login_failed));
                    }
                } else {
                    // A non-empty parsed message is shown as is; an empty or missing one falls
                    // back to the generic registration failure.
                    final String errMsg = WuSmsUtils.parsePhoneCodeErrMsg(errorCode);
                    if (!SysUtils.Text.isEmpty(errMsg)) {
                        showErrInfo(errMsg);
                    } else {
                        showErrInfo(ThemeManager.getString(R.string.cmty_register_failed));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_register_pwd_60);
    }

    /**
     * Runs if no reply closes the wait dialog within the delay set in showWaitDialog.
     */
    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            dismissWaitDialog();
            showErrInfo(getStringSafely(R.string.cmty_register_register_timeout));
        }
    };

    @Override
    protected void showWaitDialog(String msg) {
        super.showWaitDialog(msg);
        // 60 * 1000 is 60000 ms; each new dialog adds its own timeout.
        postDelay(mTimeOutTask, 60 * 1000);
    }

    @Override
    protected void doWaitDialogDismiss(boolean isInterrupted) {
        super.doWaitDialogDismiss(isInterrupted);
        // Both dismissal paths remove the timeout, so it cannot fire over a page that has already
        // finished waiting.
        removePost(mTimeOutTask);
    }

    @Override
    protected void dismissWaitDialog() {
        super.dismissWaitDialog();
        removePost(mTimeOutTask);
    }


    @Override
    protected void loginSucess() {
        Log.Fragment.i("loginSucess --2");
        UiShareData.sPrivProvider.cleanLocalEmail();
        // The account data may not be ready right after login, so the validity check is run again
        // on a schedule through postLoopTimes instead of once.
        postLoopTimes(new Runnable() {
            @Override
            public void run() {
                postLoopCheckValidData();
            }
        }, 1000, 1000, 5);
    }

    private void postLoopCheckValidData() {
        // 等待数据成功
        if (CmtyAccountHelper.getHelper().checkValid(mPhoneNum)) {
            if (!isFinishing()) {

                CmtyLogicUiUtil.getInstance().setUserName(mPhoneNum);
                dismissWaitDialog();

                // 结束之前注册流程的登录和注册
                ActivityManager.getInstance().finishSingleFragmentActivity(WuSmsLogin60Fragment.class);
                ActivityManager.getInstance().finishSingleFragmentActivity(WuSmsRegPhone60Fragment.class);
                ActivityManager.getInstance().finishSingleFragmentActivity(WuSmsAccountClaim60Fragment.class.getName());
                // 结束帐号管理页面
                ActivityManager.getInstance().finishSingleFragmentActivity(CmtyAccountManageFragment.class);
                finish();

                // The main page is opened with the context after this page has been finished.
                UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
            }
        }
    }

    /**
     * 用于快速打开手机号注册页面并填充验证码
     */
    public static void showThisPage(Context context, String phoneNum, String code, boolean needUserName) {
        // Stores the number, code and username flag under the keys that initField reads back.
        Bundle args = new Bundle();
        args.putString(KEY_PHONE, phoneNum);
        args.putString(KEY_CODE, code);
        args.putBoolean(KEY_USER_FLAG, needUserName);
        args.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, WuSmsRegPwd60Fragment.class, args);
    }
}
