/*
 * Asks for the password of the account bound to a phone number, then binds that number and logs
 * the account in. Tapping OK sends a bind request and opens a wait dialog, which also starts a
 * 60-second timeout. While the page is resumed it listens for bind, login-result and error events,
 * and it acts on them only while that dialog is showing. After a successful bind it logs in with
 * the saved password. On one particular event it polls whether the account has become valid, and
 * once it has, it closes the claim and phone-registration pages and opens the main page.
 */
package com.galmevo.wusms.ui.ui60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.helper.CmtyAccountHelper;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.text.MediumBoldButton;
import com.galmevo.view.widget.ShadowLayout;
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
 * 基于6.0ui风格重新编写手机号绑定的账号输入密码的fragment.
 */
public class WuSmsAccountInputPwd60Fragment extends BaseFragment implements KitEventHandler{

    private final static String KEY_PHONE = "k.phone";
    /**
     * Request code for the retrieve-password page; onActivityResult only reacts to this value.
     */
    private final static int REQUEST_RESET_PWD_OK = 20001;
    /**
     * 60 × 1000 = 60000 ms before the wait dialog is treated as timed out.
     */
    private static final int TIMEOUT_DELAY = 60 * 1000;

    private EditText mEdtPwd;
    private TextView mTxtErr;
    private TextView mTxtFindPwd;
    private MediumBoldButton mBtnOk;
    private ShadowLayout mLayout;

    private WuSmsInterface mWuSmsInterface;
    private CmntyUserInterface mUserInterface;

    private String mPhoneNum;
    /**
     * Saved at the moment OK is tapped, because the login call later needs the same password when
     * the bind reply arrives.
     */
    private String mAccountPwd;

    public static void showThisPage(Context context, String phone){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, WuSmsAccountInputPwd60Fragment.class, bundle);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if(v == mTxtFindPwd){
            // 跳转找回密码
            Bundle bundle = new Bundle();
            // Hands the phone number to the retrieve-password page as the user name and turns off
            // editing it and phone-based retrieval.
            bundle.putString("k.user.name", mPhoneNum);
            bundle.putBoolean("k.user.name.modify", false);
            bundle.putBoolean("k.support.phone.retrieve", false);
            UiShareData.sPrivProvider.gotoRetrievePwdPage(this, bundle, REQUEST_RESET_PWD_OK);
        }else if(mBtnOk == v){
            // Clears the previous error so that only the result of this attempt is shown.
            mTxtErr.setText("");
            mAccountPwd = mEdtPwd.getText().toString().trim();
            onClickOk(mAccountPwd);
        }
    }

    @Override
    protected void dismissWaitDialog() {
        super.dismissWaitDialog();
        // Both dismiss paths remove the pending timeout so that an old timer cannot later
        // overwrite the error text of a finished attempt.
        removePost(mTimeOutTask);
    }

    @Override
    protected void doWaitDialogDismiss(boolean isCheckDestroy) {
        super.doWaitDialogDismiss(isCheckDestroy);
        removePost(mTimeOutTask);
    }

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsApiFactory factory = (WuSmsApiFactory) UiShareData.sApiFactory;
            mWuSmsInterface = factory.getSmsInterface();
            mUserInterface = factory.getLnkgInterface();
        }
        // Returns false unless the shared factory is a WuSmsApiFactory that supplies an SMS
        // interface.
        return mWuSmsInterface != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();

        mPhoneNum = mExtra.getString(KEY_PHONE);
    }

    @Override
    protected void initView() {

        mEdtPwd = findViewById(R.id.smsp_edit_login_pwd);
        mTxtErr = findViewById(R.id.smsp_txt_account_err);
        mTxtFindPwd = findViewById(R.id.smsp_login_retrieve_pwd);
        mLayout = findViewById(R.id.smsp_Layout_login);
        mBtnOk = findViewById(R.id.smsp_btn_login);

        mEdtPwd.addTextChangedListener(mPwdTextListener);

        setOnClickListener(mTxtFindPwd, mBtnOk);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_account_claim_pwd_60);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_RESET_PWD_OK:
                // 找回密码，重置密码成功的页面跳回. 页面没有关闭，提示成功
                showAlertCenter(getStringSafely(com.galmevo.community.R.string.bsvw_has_send_pwd_to_mail));
                // Focus moves to the password box only when the result carries a non-empty
                // resetInputName.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("resetInputName"))) {
                    mEdtPwd.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events are received only between resume and pause, so a reply that arrives while paused
        // is lost, and the wait dialog stays up until the timeout fires.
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
    public void onKitEventReceived(int eventType, int kitType, int errCode) {
        UiUtils.Dev.logKitEvent(this, eventType, kitType, errCode);

        // Events are ignored when no wait dialog is showing, so replies that arrive after a
        // timeout or a dismissal have no effect.
        if (!isShowingWaitDialog()) {
            return;
        }
        switch (eventType) {
            case 531:
                // 删除本地邮箱
                UiShareData.sPrivProvider.cleanLocalEmail();
                // 开启循环检测流程
                this.postLoopTimes(new Runnable() {
                    @Override
                    public void run() {
                        postLoopCheckValidData();
                    }
                }, 1000, 1000, 5);
                break;
            case 532:
            case 544:
                // Error events end the wait, and the text falls back to the generic login-failed
                // string when no message is mapped for errCode.
                dismissWaitDialog();
                String errStr = CmtyMenuUtils.getLnkgErrMsg(errCode);
                mTxtErr.setText( TextUtils.isEmpty(errStr) ? getStringSafely(R.string.cmty_login_failed) : errStr);
                break;
            case WuSmsPushMapper.BIND_PHONE_NAME_REPLY:
                if(errCode == 0){
                    // 登录手机用户账号
                    int ret = mUserInterface.loginUser(mPhoneNum, mAccountPwd);
                    Log.Fragment.w("bind phone success, prepare to login, ret = %d.", ret);

                    if (ret != 0) {
                        dismissWaitDialog();
                        mTxtErr.setText(ThemeManager.getString(R.string.cmty_login_failed));
                    }
                } else{
                    dismissWaitDialog();
                    String errMsg = WuSmsUtils.parseBindPhoneErrMsg(errCode);
                    mTxtErr.setText(SysUtils.Text.stringNotNull(errMsg));
                }
            default:
                break;
        }
    }

    /**
     * 点击确定按钮，表示请求绑定手机号用户.
     * @param loginPwd 登录密码.
     */
    public void onClickOk(String loginPwd) {
        // A zero return only means the request was accepted. The outcome comes later as an event,
        // so the wait dialog and timeout are started here.
        int ret = mWuSmsInterface.bindPhoneUser(mPhoneNum, loginPwd);
        Log.Fragment.w("request bind phone user, phone = %s, ret = %d.", mPhoneNum, ret);

        if (ret == 0) {
            showWaitDialog(ThemeManager.getString(R.string.cmty_login_doing));
        } else {
            mTxtErr.setText(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    @Override
    protected void showWaitDialog(String msg) {
        super.showWaitDialog(msg);
        // Every showWaitDialog call schedules a new timeout, and the dismiss overrides are what
        // cancel it.
        postDelay(mTimeOutTask, TIMEOUT_DELAY);
    }

    private void postLoopCheckValidData() {
        // 检测账号是否有效，有效可以直接进入首页
        if (CmtyAccountHelper.getHelper().checkValid(mPhoneNum)) {
            if (isFinishing()) {
                return;
            }
            CmtyLogicUiUtil.getInstance().setUserName(mPhoneNum);
            dismissWaitDialog();

            // 关闭相关fragment.
            ActivityManager.getInstance().finishSingleFragmentActivity(
                    WuSmsAccountClaim60Fragment.class.getName());
            ActivityManager.getInstance().finishSingleFragmentActivity(
                    WuSmsRegPhone60Fragment.class.getName());

            finish();
            UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
        }
    }

    private TextWatcher mPwdTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The OK button is enabled only while the text is non-empty, and the keyboard is
            // hidden on each change that leaves text in the box.
            if(SysUtils.Text.isNotEmpty(s.toString())){
                mBtnOk.setEnabled(true);

                // 设置不为空时，隐藏键盘
                UiUtils.View.tryHideSoftInput(getActivity());
            }else{
                mBtnOk.setEnabled(false);
            }
            // The shadow follows the button's enabled state, whichever branch ran.
            mLayout.setIsShadowed(mBtnOk.isEnabled());
        }
    };

    private Runnable mTimeOutTask = new Runnable() {

        @Override
        public void run() {
            // Ends the wait and shows the timeout message, without cancelling the bind or login
            // request.
            dismissWaitDialog();
            mTxtErr.setText(ThemeManager.getString(R.string.smsp_account_login_timeout));
        }
    };

}
