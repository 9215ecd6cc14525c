/*
 * Takes the account password for a phone number, binds that number to the account, then logs in.
 * onClickOk sends the bind request and, if accepted, stores the password and opens the wait
 * dialog, which also schedules a one-minute timeout. Kit events registered only while resumed
 * drive the rest: a successful bind reply starts loginUser with the stored password, event 531
 * starts polling until the account helper accepts the number, and failures close the dialog with a
 * message. Events are ignored unless the wait dialog is showing, so the dialog marks a request in
 * flight. A tip link opens the retrieve-password page.
 */
package com.galmevo.wusms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.helper.CmtyAccountHelper;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.utils.WuSmsUtils;

/**
 * <p>输入密码以登录</P>
 */
public class WuSmsAccountInputPwdFragment extends BaseSingleEditFragment
        implements KitEventHandler {
    /**
     * Shared by showThisPage and initField.
     */
    private static final String KEY_PHONE = "k.phone";
    /**
     * 60 * 1000 = 60000 ms, so the timeout task fires one minute after the wait dialog opens.
     */
    private static final int TIMEOUT_DELAY = 60 * 1000;

    private String mPhoneNum;
    /**
     * Kept from the bind request until the bind reply, because the login sent after a successful
     * bind needs it.
     */
    private String mAccountPwd;

    private CmntyUserInterface mUserInterface;
    private WuSmsInterface mWuSmsInterface;

    /**
     * Request code for the retrieve-password page; onActivityResult matches on it.
     */
    private final int REQUEST_RESET_PWD_OK = 20001;

    public static void showThisPage(Context context, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, WuSmsAccountInputPwdFragment.class, bundle);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // mTextView is the tip set to the forget-password text in initView.
        if (mTextView == v) {
            //找回密码
            Bundle bundle = new Bundle();
            bundle.putString("k.user.name", mPhoneNum);
            bundle.putBoolean("k.user.name.modify", false);
            bundle.putBoolean("k.support.phone.retrieve", false);
            // The phone is passed as the user name and the two false flags go through unchanged;
            // the result comes back in onActivityResult under REQUEST_RESET_PWD_OK.
            UiShareData.sPrivProvider.gotoRetrievePwdPage(this, bundle, REQUEST_RESET_PWD_OK);
        }
    }

    @Override
    protected void dismissWaitDialog() {
        super.dismissWaitDialog();
        // Cancelling the pending timeout here stops a closed dialog from being followed by a late
        // timeout toast.
        removePost(mTimeOutTask);
    }

    @Override
    protected void doWaitDialogDismiss(boolean isAnim) {
        super.doWaitDialogDismiss(isAnim);
        // Same cancellation for the other dismissal path, so every close of the dialog drops the
        // timeout.
        removePost(mTimeOutTask);
    }

    @Override
    protected boolean initDatas() {
        // Both interfaces come only from a WuSmsApiFactory; with any other factory they stay null
        // and false is returned.
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsApiFactory apiFactory = (WuSmsApiFactory) UiShareData.sApiFactory;
            mWuSmsInterface = apiFactory.getSmsInterface();
            mUserInterface = apiFactory.getLnkgInterface();
        }
        return mWuSmsInterface != null;
    }

    @Override
    protected void initField() {
        super.initField();
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_account_claim));
        mPhoneNum = mExtra.getString(KEY_PHONE);
    }

    @Override
    protected void initView() {
        super.initView();

        setTextTips(ThemeManager.getString(R.string.cmty_forget_pwd));
        mTextView.setOnClickListener(getBaseOnClickListener());
        mClearableLinedEditText.setHint(ThemeManager.getString(R.string.smsp_account_input_pwd_hint));
        mButton.setText(ThemeManager.getString(R.string.cmty_login));

        mClearableLinedEditText.getInputEditView().setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both must match; other results only reach super.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RESET_PWD_OK) {
            showAlertCenter(getStringSafely(com.galmevo.community.R.string.bsvw_has_send_pwd_to_mail));
            //有回填的账号时聚焦输入框
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("resetInputName"))) {
                mClearableLinedEditText.requestFocus();
            }
        }
    }

    @Override
    public void onClickOk(String text) {
        // 0 is taken as accepted; the outcome arrives later as BIND_PHONE_NAME_REPLY.
        int ret = mWuSmsInterface.bindPhoneUser(mPhoneNum, text);
        Log.Fragment.w("request bind phone user, phone = %s, ret = %d.",
                mPhoneNum, ret);
        if (ret == 0) {
            mAccountPwd = text;
            // Opening the dialog both starts the timeout and opens the gate in onKitEventReceived.
            showWaitDialog(ThemeManager.getString(R.string.cmty_login_doing));
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Paired with the registrations in onCompatResume, so events are handled only while
        // resumed.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.BIND_PHONE_NAME_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 531);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 532);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 544);
    }

    @Override
    public void onKitEventReceived(int eventID, int err, int code) {
        UiUtils.Dev.logKitEvent(this, eventID, err, code);

        //当前不在等待登录，任何消息都不需要理会
        if (!isShowingWaitDialog()) {
            // Replies after a timeout or cancel land here and are dropped.
            return;
        }

        switch (eventID) {
            case WuSmsPushMapper.BIND_PHONE_NAME_REPLY:
                //绑定请求的结果消息
                if (code == 0) {
                    //绑定成功，去请求登录
                    int ret = mUserInterface.loginUser(mPhoneNum, mAccountPwd);
                    Log.Fragment.w("bind phone success, prepare to login, ret = %d.", ret);
                    // The login was not accepted, so the dialog is closed now instead of waiting
                    // for the timeout.
                    if (ret != 0) {
                        dismissWaitDialog();
                        AlertToast.showAlert(ThemeManager.getString(R.string.cmty_login_failed));
                    }
                } else {
                    dismissWaitDialog();
                    //绑定失败
                    String text = WuSmsUtils.parseBindPhoneErrMsg(code);
                    // Guards the toast against a null message from parseBindPhoneErrMsg.
                    text = SysUtils.Text.stringNotNull(text);
                    AlertToast.showAlert(text);
                }
                break;
            // The dialog and its timeout stay up; postLoopCheckValidData closes them only once the
            // account check passes.
            case 531:
                //用户账号登陆成功
                UiShareData.sPrivProvider.cleanLocalEmail();
                //查看是否有账号等等操作，确认完毕，再去将界面去掉
                postLoopTimes(new Runnable() {
                    @Override
                    public void run() {
                        postLoopCheckValidData();
                    }
                }, 1 * 1000, 1 * 1000, 5);
                break;
            // No break, so 532 runs the same error handling as 544.
            case 532:
                //登录失败
            case 544:
                //Phone登陆请求结果消息
                dismissWaitDialog();

                String error = CmtyMenuUtils.getLnkgErrMsg(code);
                // An empty mapped message falls back to the generic login-failed text.
                if (TextUtils.isEmpty(error)) {
                    error = getStringSafely(R.string.cmty_login_failed);
                }
                AlertToast.showAlert(error);
                break;
            default:
                break;
        }
    }

    private void postLoopCheckValidData() {
        // Returns without closing the dialog, leaving later polls or the timeout to end the wait.
        if (!CmtyAccountHelper.getHelper().checkValid(mPhoneNum) || isFinishing()) {
            return;
        }

        CmtyLogicUiUtil.getInstance().setUserName(mPhoneNum);
        dismissWaitDialog();
        // The claim and phone-registration pages are finished first so they are not left behind
        // the main page.
        ActivityManager.getInstance().finishSingleFragmentActivity(
                WuSmsAccountClaimFragment.class.getName());
        ActivityManager.getInstance().finishSingleFragmentActivity(
                WuSmsRegPhoneFragment.class.getName());
        finish();
        //跳转到主页
        UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
    }

    @Override
    protected void showWaitDialog(String title) {
        super.showWaitDialog(title);
        // Each show schedules the timeout; both dismiss paths remove it.
        postDelay(mTimeOutTask, TIMEOUT_DELAY);
    }

    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            //超时后直接去掉进度条
            dismissWaitDialog();
            AlertToast.showAlert(ThemeManager.getString(R.string.smsp_account_login_timeout));
        }
    };
}
