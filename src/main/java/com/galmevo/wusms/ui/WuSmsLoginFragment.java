/*
 * Extends the community login page with a second tab for phone and SMS-code login. The tab buttons
 * flip mShowAccountPage and refreshPageUi shows one of the two layouts. On the phone tab, text
 * listeners enable the code and login buttons, a code request starts a countdown whose length the
 * PHONE_IDENTIFY_REPLY event may reset, and login sends loginPhoneCode then reuses the parent's
 * timeout and loading flow. On the account tab, accountLogin only sets mIsLogined, and the
 * parent's account login runs later when BIND_PHONE_NAME_QUERY_REPLY arrives.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.menu.CmtyLoginFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CountDownTimer;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.ConstValue;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.impl.WuSmsCountDownTimer;
import com.galmevo.wusms.utils.WuSmsUtils;

/**
 * <p>
 * 扩展Cmnty的登录页面，由于需要增加一个登录方式，因此需要重写一些处理行为
 * </p>
 */
public class WuSmsLoginFragment extends CmtyLoginFragment {
    private Button mBtnTagAccount;
    private Button mBtnTagPhone;

    private LinearLayout mLlPageAccount;
    private LinearLayout mLlPagePhone;

    private ClearableLinedEditText mClePhone;
    private ClearableLinedEditText mCleCode;

    private Button mBtnCode;
    private Button mBtnLogin;

    private TextView mTxtRegister;
    private TextView mTxtRetrievePwd;

    private WuSmsInterface mWuSmsInterface;
    private String mPhoneNum;
    /**
     * true, so the page opens on the account tab.
     */
    private boolean mShowAccountPage = true;
    /**
     * Written only by the phone listener; read by the countdown's onFinish and the code listener.
     */
    private boolean mPhoneValid = false;

    public static void showThisPage(Context context, int flag) {
        Bundle args = new Bundle();
        args.putInt("account.login.flag", flag);
        // Opens single-top with the flag stored under "account.login.flag".
        SimpleActivity.startFragmentSingleTop(context, WuSmsLoginFragment.class, args);
    }

    /**
     * Drives the code button: each tick shows the remaining time and disables it; onFinish
     * restores the label and re-enables it only if the phone is still valid.
     */
    private CountDownTimer mCountDownTimer = new WuSmsCountDownTimer() {
        @Override
        public void onFinish() {
            super.onFinish();
            mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
            mBtnCode.setEnabled(mPhoneValid);
        }

        @Override
        protected void onRemainTime(int remain) {
            mBtnCode.setText(ThemeManager.getString(R.string.smsp_remain_time_format, remain));
            mBtnCode.setEnabled(false);
        }
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_login);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (mTxtRegister == v) {
            onClickRegister();
        } else if (mTxtRetrievePwd == v) {
            onRetrievePwd();
        } else if (mBtnCode == v) {
            onClickCode();
        } else if (mBtnLogin == v) {
            onClickPhoneLogin();
        } else if (mBtnTagAccount == v && !mShowAccountPage) {
            mShowAccountPage = true;
            refreshPageUi();
        } else if (mBtnTagPhone == v && mShowAccountPage) {
            mShowAccountPage = false;
            refreshPageUi();
        }
    }

    @Override
    protected boolean initDatas() {
        // The parent's setup must also succeed; otherwise mWuSmsInterface stays null and false is
        // returned.
        if (super.initDatas() && UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsInterface smsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory)
                    .getSmsInterface();
            if (smsInterface != null) {
                mWuSmsInterface = smsInterface;
            }
        }
        return mWuSmsInterface != null;
    }

    @Override
    protected void initView() {
        super.initView();
        mBtnTagAccount = (Button) findViewById(R.id.btn_login_account);
        mBtnTagPhone = (Button) findViewById(R.id.btn_login_phone);

        CmntyThemeProvider provider = CmntyThemeProvider.getProvider();
        mBtnTagAccount.setBackgroundResource(provider.getDevTagBg(0));
        mBtnTagAccount.setTextColor(provider.getDevTagTextColor());
        mBtnTagPhone.setBackgroundResource(provider.getDevTagBg(2));
        mBtnTagPhone.setTextColor(provider.getDevTagTextColor());

        mLlPageAccount = (LinearLayout) findViewById(R.id.ll_page_account_login);
        mLlPagePhone = (LinearLayout) findViewById(R.id.ll_page_phone_login);

        // 手机登录页面控件
        mClePhone = (ClearableLinedEditText) findViewById(R.id.cle_page_phone_number);
        mCleCode = (ClearableLinedEditText) findViewById(R.id.cle_page_phone_code);
        mBtnCode = (Button) findViewById(R.id.btn_page_phone_code);
        mBtnLogin = (Button) findViewById(R.id.btn_page_sure);
        mTxtRegister = (TextView) findViewById(R.id.smsp_login_register);
        mTxtRetrievePwd = (TextView) findViewById(R.id.smsp_login_retrieve_pwd);

        // 验证码和手机号码的监听
        WuSmsUtils.initPhoneCodeView(mCleCode, mCodeTextListener);
        WuSmsUtils.initPhoneNumberView(mClePhone, mPhoneTextListener);
        mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
        // Both buttons start disabled until the text listeners find valid input.
        mBtnCode.setEnabled(false);
        mBtnLogin.setText(ThemeManager.getString(R.string.cmty_login));
        mBtnLogin.setEnabled(false);
        setOnClickListener(mBtnTagAccount, mBtnTagPhone, mBtnCode, mBtnLogin, mTxtRegister,
                mTxtRetrievePwd);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Selection and visibility both come from mShowAccountPage, so exactly one page is visible
        // and its tab selected.
        mBtnTagAccount.setSelected(mShowAccountPage);
        mLlPageAccount.setVisibility(mShowAccountPage ? View.VISIBLE : View.GONE);
        mBtnTagPhone.setSelected(!mShowAccountPage);
        mLlPagePhone.setVisibility(mShowAccountPage ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the parent's immediate account login with a marker; the parent version runs later
     * from the BIND_PHONE_NAME_QUERY_REPLY case.
     */
    @Override
    protected void accountLogin() {
        // 标记使用了账号的登录方式，在成功得到返回继续登录
        mIsLogined = true;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Added on top of the registrations made by super.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.PHONE_IDENTIFY_REPLY);
        // 扩展自定义监听事件
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.BIND_PHONE_NAME_QUERY_REPLY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer updates the code button after the fragment is destroyed.
        mCountDownTimer.cancel();
    }

    @Override
    public void onKitEventReceived(int eventID, int err, int code) {
        super.onKitEventReceived(eventID, err, code);
        switch (eventID) {
            case WuSmsPushMapper.PHONE_IDENTIFY_REPLY:
                // 验证码请求结果消息
                if (code == ConstValue.VERIFICATION_CODE_NOT_BIND || code == ConstValue.VERIFICATION_CODE_HAS_BIND) {
                    mCountDownTimer.cancel();
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                    mBtnCode.setEnabled(true);
                    AlertToast
                            .showAlert(ThemeManager
                                    .getString(code == ConstValue.VERIFICATION_CODE_NOT_BIND ? R.string.smsp_user_not_bind_phone
                                            : R.string.smsp_user_has_bind_phone));
                } else {
                    String msg = null;
                    // 1 to 999 is a countdown in seconds, e.g. 60 starts 60000 ms with the "sent"
                    // message; above 2000 the excess is seconds, e.g. 2045 gives 45000 ms with the
                    // repeat-request tip. Zero, negatives and 1000 to 2000 leave msg null and show
                    // the failure toast with the code.
                    if (code > 0 && code < 1000) {
                        mCountDownTimer.start(code * 1000);
                        msg = ThemeManager.getString(R.string.smsp_verification_has_send_to_phone,
                                mPhoneNum);
                    } else if (code > 2000) {
                        mCountDownTimer.start((code - 2000) * 1000);
                        msg = ThemeManager.getString(R.string.smsp_verification_repeat_request_tips);
                    }

                    if (msg != null) {
                        AlertToast.showAlertCenter(msg);
                    } else {
                        AlertToast.showAlert(ThemeManager.getString(
                                R.string.smsp_verification_code_req_failed, code));
                        Log.Fragment.e("verification code error, kitError = %d.", code);
                    }
                }
                break;
            case WuSmsPushMapper.BIND_PHONE_NAME_QUERY_REPLY:
                // 使用了账号登录方式时继续完成登录
                if (mIsLogined) {
                    mIsLogined = false;
                    super.accountLogin();
                }
                break;
        }
    }

    private void onClickCode() {
        mPhoneNum = mClePhone.getInputText();
        // The phone is saved in mPhoneNum so the reply can quote it in the "sent" message.
        int ret = mWuSmsInterface.requestPhoneCode(mPhoneNum, WuSmsInterface.REQ_TYPE_CODE_LOGIN);
        Log.Fragment.d("sms request phone code to login, phone = %s, ret = %d.", mPhoneNum, ret);
        if (ret == 0) {
            mBtnCode.setEnabled(false);
            // The no-argument start uses the timer's default length; the reply event can restart
            // it with the length it carries.
            mCountDownTimer.start();
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    private void onClickPhoneLogin() {
        mPhoneNum = mClePhone.getInputText();
        // When mFlag is 3 and the number equals the current user's phone, the login is refused
        // with the repeat-login message.
        if (mFlag == 3 && mCmntyUserInterface != null
                && SysUtils.Text.equals(mPhoneNum, mCmntyUserInterface.getUserPhoneNum())) {
            AlertToast
                    .showAlert(ThemeManager.getString(com.galmevo.community.R.string.cmty_login_repeat));
            return;
        }

        // 以手机号作为userName
        mUserName = mPhoneNum;

        // 1. 取得验证码
        String code = mCleCode.getInputText();
        // The typed code is turned into bytes by transferVerCode before it goes to loginPhoneCode.
        byte[] transCode = WuSmsUtils.transferVerCode(code);
        int ret = mWuSmsInterface.loginPhoneCode(mPhoneNum, transCode);
        Log.Fragment.d("sms login phone = %s, ret = %d.", mPhoneNum, ret);
        // 2. 请求成功后等待登录结果
        if (ret == 0) {
            // Accepted, so the result is awaited through the parent's login flow.
            doSmsLogin();
        } else {
            AlertToast.showAlert(this, getStringSafely(R.string.cmty_login_failed));
        }
    }

    private void doSmsLogin() {
        // 设置超时(防止无限期等待)
        startTimeOut(1);
        // Together with the timeout started above, the parent's loading dialog is shown, and
        // mLoginErr and mPostChecking are then cleared so the parent's result handling starts from
        // a fresh attempt.
        showLoadingDialog();
        // 清除登录状态旗标
        mLoginErr = false;
        mPostChecking = false;
    }

    /**
     * Set by accountLogin and cleared when the query reply arrives.
     */
    private boolean mIsLogined = false;

    private ClearableLinedEditText.OnTextChangeListener mPhoneTextListener = new ClearableLinedEditText.OnTextChangeListener() {
        @Override
        public void onChanged(String text1, String text2) {
            // Only the new text (text2) is checked.
            mPhoneValid = SysUtils.Text.isPhoneValid(text2);
            mBtnCode.setEnabled(mPhoneValid);
            if (!mPhoneValid) {
                // An invalid phone disables login, but a valid phone alone does not enable it;
                // only the code listener does.
                mBtnLogin.setEnabled(false);
            }
        }
    };

    private ClearableLinedEditText.OnTextChangeListener mCodeTextListener = new ClearableLinedEditText.OnTextChangeListener() {
        @Override
        public void onChanged(String text1, String text2) {
            // Login is enabled only when the phone and the code are both valid, and the soft
            // keyboard is then hidden.
            if (mPhoneValid && WuSmsUtils.isVerificationCodeValid(text2)) {
                mBtnLogin.setEnabled(true);
                UiUtils.View.tryHideSoftInput(getActivity());
            } else {
                mBtnLogin.setEnabled(false);
            }
        }
    };
}
