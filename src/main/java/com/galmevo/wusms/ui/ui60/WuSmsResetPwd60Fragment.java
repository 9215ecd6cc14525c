/*
 * Runs the second step of resetting a password by SMS code. It takes the phone number and
 * verification code from its start bundle and reuses the modify-password form with the
 * old-password field hidden. On OK it checks that both new-password entries match, then asks the
 * SMS interface to reset the password. A zero return shows the loading dialog, which arms a
 * timeout task. The reset reply is acted on only while that dialog is still shown, and closing the
 * dialog always cancels the pending timeout. On success it opens the login page and closes both
 * itself and the retrieve page.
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
import com.galmevo.community.ui.login60.CmtyModifyPwd60Fragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.ui.WuSmsRetrievePwdFragment;
import com.galmevo.wusms.utils.WuSmsUtils;

/**
 * 手机短信实现的重置密码页面（60版）。
 */
public class WuSmsResetPwd60Fragment extends CmtyModifyPwd60Fragment {

    /**
     * Both keys are written by showThisPage and read back in initField, so the two must stay in
     * step.
     */
    private static final String KEY_PHONE = "k.phone";
    private static final String KEY_CODE = "k.code";

    private WuSmsInterface mWuSmsInterface;
    private String mPhoneNum;
    private String mPhoneCode;
    /**
     * Posted by showLoadingDialog. If no reset reply has closed the dialog before this runs, it
     * closes the dialog and shows the timeout message instead.
     */
    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            dismissLoadingDialog();
            showErrInfo(ThemeManager.getString(R.string.smsp_reset_pwd_timeout));
        }
    };

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v == mBtOk) {
            onResetPwd();
        }
    }

    /**
     * Removing the timeout here means the reply path and the timeout path both cancel the pending
     * task, so a late timeout cannot fire after a reply has already been handled.
     */
    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        removePost(mTimeOutTask);
    }

    /**
     * The result is false when the shared API factory is not a WuSmsApiFactory, or when it returns
     * a null SMS interface.
     */
    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            mWuSmsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();
        }
        return mWuSmsInterface != null;
    }

    @Override
    protected void initField() {
        super.initField();
        setTitle(ThemeManager.getString(R.string.priv_retrieve_pwd_btn_text));
        // These values are null if the page was started without them in its extras; they are
        // passed on unchanged to the reset request.
        mPhoneNum = mExtra.getString(KEY_PHONE);
        mPhoneCode = mExtra.getString(KEY_CODE);
    }

    @Override
    protected void initView() {
        super.initView();
        mEdtOldPwd.setVisibility(View.GONE);
        mBtOk.setTag(R.string.cmty_modify_pwd_old_edit_hint, true);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Subscribes only to the reset reply, which is the single event handled in
        // onKitEventReceived.
        ShareData.sKitEventDispatcher.registerEvent(this, 0,
                WuSmsPushMapper.IDENDIFY_PASSWD_RESET_REPLY);
    }

    @Override
    public void onKitEventReceived(int eventId, int kitId, int error) {
        UiUtils.Dev.logKitEvent(this, eventId, kitId, error);

        // The dialog being shown is the marker of a pending request. A reply arriving after the
        // timeout has already closed the dialog is dropped here.
        if (!isShowLoadingDialog()) {
            return;
        }
        switch (eventId) {
            case WuSmsPushMapper.IDENDIFY_PASSWD_RESET_REPLY:   // 找回密码的回复
                dismissLoadingDialog();
                if (error == 0) {
                    showErrInfo(ThemeManager.getString(R.string.smsp_reset_pwd_success));
                    // The login page is opened before this page and the earlier retrieve page are
                    // finished, so the flow lands on login.
                    UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, 1);
                    finish();
                    ActivityManager.getInstance().finishSingleFragmentActivity(WuSmsRetrievePwdFragment.class);
                } else {
                    // A parsed message for the error code is preferred; when it is empty, a
                    // generic failure text with the numeric code formatted in is shown instead.
                    String errMsg = WuSmsUtils.parsePhoneCodeErrMsg(error);
                    if (!SysUtils.Text.isEmpty(errMsg)) {
                        showErrInfo(errMsg);
                    } else {
                        showErrInfo(ThemeManager.getString(R.string.smsp_reset_pwd_failed, error));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        super.showLoadingDialog();
        postDelay(mTimeOutTask, 60000L);
    }

    private void onResetPwd() {
        UiUtils.View.tryHideSoftInput(getContext(), mBtOk);

        String newPwd = mEdtNewPwd.getText().toString();
        String newPwd2 = mEdtNewPwdConfirm.getText().toString();
        if (!newPwd.equals(newPwd2)) {
            showErrInfo(getString(R.string.cmty_modify_pwd_new_pwd_not_same));
            return;
        }

        // Starting at -1 makes a missing interface take the same failure branch as a rejected
        // request.
        int ret = -1;
        if (mWuSmsInterface != null) {
            ret = mWuSmsInterface.resetPwdByPhoneCode(mPhoneNum, newPwd,
                    WuSmsUtils.transferVerCode(mPhoneCode));
        }

        // A non-zero return means the request was not accepted. The loading dialog, and with it
        // the timeout, is armed only after a successful send.
        if (ret != 0) {
            Log.Activity.e("DEBUG modify password failed, ret = " + ret);
            showErrInfo(getStringSafely(R.string.bsvw_comm_fail));
        } else {
            showLoadingDialog();
        }
    }

    public static void showThisPage(Context context, String phone, String code) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        bundle.putString(KEY_CODE, code);

        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, WuSmsResetPwd60Fragment.class, bundle);
    }
}
