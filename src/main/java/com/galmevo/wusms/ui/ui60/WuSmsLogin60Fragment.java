/*
 * SMS verification-code login screen built on the inherited account-login fragment, with two tabs
 * that switch between the inherited account page and a phone page. Text watchers enable the
 * get-code and login buttons from the phone and code fields. Get-code calls requestPhoneCode and
 * starts a countdown, which the PHONE_IDENTIFY_REPLY event may restart with a length taken from
 * its error code. Login calls loginPhoneCode and shows a loading dialog. On the phone page
 * accountLogin only sets mIsLogined, and the inherited login continues when
 * BIND_PHONE_NAME_QUERY_REPLY arrives.
 */
package com.galmevo.wusms.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.ui.login60.CmtyLogin60Fragment;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.widget.ShadowLayout;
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
 * 6.0 样式短信验证码登录fragment
 */
public class WuSmsLogin60Fragment extends CmtyLogin60Fragment {
    // 短信登录接口
    private WuSmsInterface mWuSmsInterface;
    // 是否显示账号登录页
    private boolean mShowAccountPage = true;
    // 账号登录页, 验证码登录页
    private LinearLayout mLlPageAccount, mLlPagePhone;
    // 手机号合法标记
    private boolean mPhoneValid = false;
    // 手机输入框, 验证码输入框
    private EditText mEdtPhone, mEdtCode;
    // 验证码阴影
    private ShadowLayout mSlCode;
    // 登录阴影
    private ShadowLayout mSlLogin;
    // 获取验证码按钮, 登录按钮
    private Button mBtnCode, mBtnLogin;
    // 忘记用户名密码
    private TextView mTxtRetrievePwd;
    // 登录错误提示
    private TextView mTxtLoginErr;
    // 账号/验证码 登录标签
    private MediumBoldTextView mTxtTagAccount, mTxtTagPhone;
    // 手机号码
    private String mPhoneNum;

    /**
     * Countdown for the get-code button: each tick shows the remaining seconds and keeps the
     * button disabled.
     */
    private CountDownTimer mCountDownTimer = new WuSmsCountDownTimer() {
        @Override
        protected void onRemainTime(int remainTime) {
            mBtnCode.setText(ThemeManager.getString(R.string.smsp_remain_time_format, remainTime));
            mBtnCode.setEnabled(false);
            mSlCode.setIsShadowed(false);
        }

        @Override
        public void onFinish() {
            // After the countdown the button is enabled only if the current phone number is valid,
            // so a number edited into an invalid one during the countdown stays blocked.
            super.onFinish();
            mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
            mBtnCode.setEnabled(mPhoneValid);
            mSlCode.setIsShadowed(mPhoneValid);
        }
    };

    /**
     * Recomputes mPhoneValid on every phone edit and refreshes both buttons; the code watcher
     * reads this cached flag instead of validating the phone again.
     */
    private TextWatcher mPhoneTextListener = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            mPhoneValid = SysUtils.Text.isPhoneValid(s.toString());
            mBtnCode.setEnabled(mPhoneValid);
            mSlCode.setIsShadowed(mPhoneValid);
            // The code field is checked here too because login needs both a valid phone and a
            // valid code, whichever field changed last.
            boolean codeEnabled = WuSmsUtils.isVerificationCodeValid(mEdtCode.getText().toString());
            mBtnLogin.setEnabled(mPhoneValid && codeEnabled);
            // The login shadow follows the button's final enabled state, so the two never
            // disagree.
            mSlLogin.setIsShadowed(mBtnLogin.isEnabled());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private TextWatcher mCodeTextListener = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Uses the mPhoneValid already set by the phone watcher; only the code is validated
            // here.
            boolean codeEnabled = WuSmsUtils.isVerificationCodeValid(s.toString());
            mBtnLogin.setEnabled(mPhoneValid && codeEnabled);
            mSlLogin.setIsShadowed(mBtnLogin.isEnabled());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    // 验证码登录请求已发出, 等待事件后继续登录
    private boolean mIsLogined = false;

    /**
     * 展示登录页面
     */
    public static void showThisPage(Context context, int flag) {
        Bundle bundle = new Bundle();
        // The caller's flag travels in the arguments bundle under this key; the fragment is
        // started single-top through SimpleActivity.
        bundle.putInt("account.login.flag", flag);
        SimpleActivity.startFragmentSingleTop(context, WuSmsLogin60Fragment.class, bundle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_login_60);
    }

    @Override
    protected boolean initDatas() {
        // The SMS interface is taken only when the inherited setup succeeds and the global API
        // factory is a WuSmsApiFactory; otherwise mWuSmsInterface stays null.
        if (super.initDatas() && UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsInterface wuSmsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();
            if (wuSmsInterface != null) {
                mWuSmsInterface = wuSmsInterface;
            }
        }
        // Returns false when no SMS interface is available, since every get-code and login call
        // goes through it.
        return mWuSmsInterface != null;
    }


    @Override
    protected void initView() {
        super.initView();

        mTxtTagAccount = (MediumBoldTextView) findViewById(R.id.cmty_txt_login_account);
        mTxtTagPhone = (MediumBoldTextView) findViewById(R.id.cmty_txt_login_phone);
        mLlPageAccount = (LinearLayout) findViewById(R.id.smsp_ll_page_account_login);
        mLlPagePhone = (LinearLayout) findViewById(R.id.smsp_ll_page_phone_login);
        mEdtPhone = (EditText) findViewById(R.id.smsp_edit_login_phone);
        mEdtCode = (EditText) findViewById(R.id.smsp_edit_login_code);
        mSlCode = (ShadowLayout) findViewById(R.id.smsp_Layout_code);
        mSlLogin = (ShadowLayout) findViewById(R.id.smsp_Layout_login);
        mBtnCode = (Button) findViewById(R.id.smsp_btn_phone_code);
        mBtnLogin = (Button) findViewById(R.id.smsp_btn_login);
        mTxtRetrievePwd = (TextView) findViewById(R.id.smsp_login_retrieve_pwd);
        mTxtLoginErr = (TextView) findViewById(R.id.smsp_txt_login_err);

        // The phone tag is shown and relabelled as the verification-code tab, and the
        // retrieve-password link is made visible.
        mTxtTagPhone.setVisibility(View.VISIBLE);
        mTxtTagPhone.setText(getStringSafely(R.string.smsp_verification_code));
        mTxtRetrievePwd.setVisibility(View.VISIBLE);

        // Watchers are attached only after all buttons and shadows are found, because their
        // callbacks update those views.
        mEdtPhone.addTextChangedListener(mPhoneTextListener);
        mEdtCode.addTextChangedListener(mCodeTextListener);

        setOnClickListener(mTxtTagAccount, mTxtTagPhone,
                mBtnCode, mBtnLogin, mTxtRetrievePwd);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The parent handles its clicks first. A tab click only refreshes when it changes the
        // current page, so clicking the active tab does nothing.
        super.baseViewOnClickListerCallBack(v);
        if (mTxtRetrievePwd == v) {
            onRetrievePwd();
        } else if (mBtnCode == v) {
            onClickGetCode();
        } else if (mBtnLogin == v) {
            onClickLogin();
        } else if (mTxtTagAccount == v && !mShowAccountPage) {
            mShowAccountPage = true;
            refreshPageUi();
        } else if (mTxtTagPhone == v && mShowAccountPage) {
            mShowAccountPage = false;
            refreshPageUi();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The selected tab uses theme colour text_2 and the other uses text_4, with comm_black_60
        // as the fallback for both.
        mTxtTagAccount.setTextColor(mShowAccountPage ?
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2,
                ThemeManager.getColor(R.color.comm_black_60)) :
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4,
                        ThemeManager.getColor(R.color.comm_black_60)));
        mTxtTagPhone.setTextColor(mShowAccountPage ?
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4,
                ThemeManager.getColor(R.color.comm_black_60)) :
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2,
                        ThemeManager.getColor(R.color.comm_black_60)));

        // Exactly one of the two pages is visible at a time.
        mLlPageAccount.setVisibility(mShowAccountPage ? View.VISIBLE : View.GONE);
        mLlPagePhone.setVisibility(mShowAccountPage ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void showErrInfo(String err) {
        // Errors go to the inherited error area on the account page and to mTxtLoginErr on the
        // phone page.
        if (mShowAccountPage) {
            super.showErrInfo(err);
        } else {
            mTxtLoginErr.setText(err);
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Both SMS reply events are registered on each resume so that onKitEventReceived gets
        // them.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.PHONE_IDENTIFY_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.BIND_PHONE_NAME_QUERY_REPLY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown on destroy so no further tick updates the button.
        mCountDownTimer.cancel();
    }

    @Override
    public void onKitEventReceived(int eventId, int evtId, int errorCode) {
        super.onKitEventReceived(eventId, evtId, errorCode);
        switch (eventId) {
            case WuSmsPushMapper.PHONE_IDENTIFY_REPLY:
                String phoneError = null;
                // Error codes are split into ranges: the two bind constants, 1–999, above 2000,
                // and everything else, including 0, negatives and 1000–2000.
                if (errorCode == ConstValue.VERIFICATION_CODE_NOT_BIND || errorCode == ConstValue.VERIFICATION_CODE_HAS_BIND) {
                    // 1003: 用户未绑定手机号; 1004: 手机号已经绑定
                    mCountDownTimer.cancel();
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                    // The button is re-enabled here regardless of mPhoneValid, and any running
                    // countdown is dropped.
                    mBtnCode.setEnabled(true);
                    mSlCode.setIsShadowed(true);
                    phoneError = ThemeManager.getString(errorCode == ConstValue.VERIFICATION_CODE_NOT_BIND ?
                            R.string.smsp_user_not_bind_phone : R.string.smsp_user_has_bind_phone);
                } else if (errorCode > 0 && errorCode < 1000) {
                    // 验证码已发送, 错误码即为倒计时秒数
                    mCountDownTimer.start(errorCode * 1000);
                    // Example: errorCode 60 restarts the timer with 60 × 1000 = 60000, replacing
                    // the length started in onClickGetCode. The message names mPhoneNum as it was
                    // when the code was requested.
                    phoneError = ThemeManager.getString(R.string.smsp_verification_has_send_to_phone,
                            mPhoneNum);
                } else if (errorCode > 2000) {
                    // 重复请求, 剩余秒数 = 错误码 - 2000
                    mCountDownTimer.start((errorCode - 2000) * 1000);
                    // Example: errorCode 2045 gives (2045 − 2000) × 1000 = 45000, so the button
                    // stays locked for 45 seconds.
                    phoneError = ThemeManager.getString(R.string.smsp_verification_repeat_request_tips);
                } else {
                    // 其他错误码
                    phoneError = ThemeManager.getString(R.string.smsp_verification_code_req_failed,
                            errorCode);
                    // Only this unrecognised-code branch is logged.
                    Log.Fragment.e("verification code error, kitError = %d.", errorCode);
                }
                // Every branch, including the success notices, shows its text through showErrInfo.
                showErrInfo(phoneError);
                break;
            case WuSmsPushMapper.BIND_PHONE_NAME_QUERY_REPLY:
                // 短信登录需要继续登录流程
                if (mIsLogined) {
                    // The flag is cleared before continuing, so one SMS login continues the
                    // inherited login only once even if the reply event repeats.
                    mIsLogined = false;
                    super.accountLogin();
                }
                break;
        }
    }

    @Override
    protected void accountLogin() {
        // On the account page the inherited login runs at once. On the phone page it waits for
        // BIND_PHONE_NAME_QUERY_REPLY.
        if (mShowAccountPage) {
            // 用户帐户登录
            super.accountLogin();
        } else {
            mIsLogined = true;
        }
    }

    /**
     * 获取验证码
     */
    private void onClickGetCode() {
        // Clears the previous message before a new request.
        mTxtLoginErr.setText("");
        mPhoneNum = mEdtPhone.getText().toString().trim();
        // When mFlag is 3 and the number equals the current user's phone, the request is refused
        // before any SMS call is made.
        if (mFlag == 3 &&
                null != mCmntyUserInterface && SysUtils.Text.equals(mPhoneNum, mCmntyUserInterface.getUserPhoneNum())) {
            // 号码与当前用户的号码相同, 不允许重复登录
            showErrInfo(ThemeManager.getString(com.galmevo.community.R.string.cmty_login_repeat));
            return;
        }
        // ret 0 means the request was accepted locally. The countdown starts at its default
        // length, and the reply event may restart it with a server-given length.
        int ret = mWuSmsInterface.requestPhoneCode(mPhoneNum, WuSmsInterface.REQ_TYPE_CODE_LOGIN);
        Log.Fragment.d("sms request phone code to login, phone = %s, ret = %d.", mPhoneNum, ret);
        if (ret == 0) {
            mBtnCode.setEnabled(false);
            mSlCode.setIsShadowed(false);
            mCountDownTimer.start();
        } else {
            // A non-zero ret shows a generic failure and leaves the button enabled.
            showErrInfo(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    /**
     * 验证码登录
     */
    private void onClickLogin() {
        mTxtLoginErr.setText("");
        mPhoneNum = mEdtPhone.getText().toString().trim();
        // Same mFlag 3 duplicate-number guard as onClickGetCode, applied again because the phone
        // field may have changed since the code was requested.
        if (mFlag == 3 &&
                null != mCmntyUserInterface && SysUtils.Text.equals(mPhoneNum, mCmntyUserInterface.getUserPhoneNum())) {
            // 号码与当前用户的号码相同, 不允许重复登录
            showErrInfo(ThemeManager.getString(com.galmevo.community.R.string.cmty_login_repeat));
            return;
        }
        // Records the phone number as mUserName for the inherited login state.
        mUserName = mPhoneNum;
        String code = mEdtCode.getText().toString().trim();
        // The trimmed code text is converted to bytes by WuSmsUtils before it is passed to
        // loginPhoneCode.
        byte[] verCode = WuSmsUtils.transferVerCode(code);
        int ret = mWuSmsInterface.loginPhoneCode(mPhoneNum, verCode);
        Log.Fragment.d("sms login phone = %s, ret = %d.", mPhoneNum, ret);
        if (ret == 0) {
            // A successful call only starts the waiting state; the login completes through the
            // reply events handled in onKitEventReceived.
            doSmsLogin();
        } else {
            showErrInfo(getStringSafely(R.string.cmty_login_failed));
        }
    }

    /**
     * 短信登录，启动登录超时计时并显示加载框
     */
    private void doSmsLogin() {
        // Starts the inherited timeout, shows the loading dialog and resets mLoginErr and
        // mPostChecking so state from a previous attempt does not carry into this one.
        startTimeOut(1);
        showLoadingDialog();
        mLoginErr = false;
        mPostChecking = false;
    }
}
