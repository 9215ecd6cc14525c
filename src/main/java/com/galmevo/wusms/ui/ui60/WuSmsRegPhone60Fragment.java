/*
 * Runs the first step of phone registration: the user types a phone number, asks for an SMS code,
 * types the code and submits it for checking. Both requests return a status code at once, and
 * their real results arrive later through the kit event dispatcher as PHONE_IDENTIFY_REPLY and
 * IDENDIFY_CHECK_REPLY. The Next button is enabled only when three things hold at once:
 * mPhoneValid, a valid code in the code field, and isAgreelicense. The phone watcher, the code
 * watcher and the checkbox click each recompute that rule. A countdown timer keeps the code button
 * disabled between requests. A successful check opens the password page or the account-claim page,
 * passing on the phone number and code taken when Next was clicked.
 */
package com.galmevo.wusms.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.text.MediumBoldButton;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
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
 * 手机号码注册页面
 *
 */
public class WuSmsRegPhone60Fragment extends BaseFragment implements KitEventHandler {
    private EditText mEdtPhone;
    private EditText mEdtCode;
    private ShadowLayout mSlCode;
    private ShadowLayout mSlNext;
    private MediumBoldButton mBtnCode;
    private MediumBoldButton mBtnNext;
    private CheckBox mCheck;
    private TextView mTxtRegErr;

    /**
     * Result of the last phone validity check made by the phone watcher; also read by the code
     * watcher, the checkbox click and the countdown's onFinish.
     */
    private boolean mPhoneValid = false;
    /**
     * Taken from the field when a button is clicked, not kept live, so later replies and the next
     * pages use the number as it was sent.
     */
    private String mPhoneNum;
    /**
     * Set only when Next is clicked; passed on to the password and account-claim pages.
     */
    private String mPhoneCode;

    private CountDownTimer mCountDownTimer;
    private WuSmsInterface mWuSmsInterface;
    private CmntyUserInterface mCmntyUserInterface;
    private String mPolicyTermsUrl;
    /**
     * Flipped on each checkbox click and forced to true when there is no policy URL; it is one of
     * the three conditions for enabling Next.
     */
    private boolean isAgreelicense = false;

    @Override
    protected boolean initDatas() {
        // Returns true only when the factory is a WuSmsApiFactory and gives both interfaces; any
        // other factory leaves both null, so the result is false.
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsInterface smsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();
            if (smsInterface != null) {
                mWuSmsInterface = smsInterface;
            }
            CmntyUserInterface lnkgInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getLnkgInterface();
            if (lnkgInterface != null) {
                mCmntyUserInterface = lnkgInterface;
            }
        }
        return mCmntyUserInterface != null && mWuSmsInterface != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(getStringSafely(com.galmevo.community.R.string.cmty_register));
        mCtrlBarHelper.addRightTextButton(getString(R.string.cmty_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogin();
            }
        });
        // initView reads this URL to decide whether to show the agreement, so initField must run
        // before initView.
        mPolicyTermsUrl = UiShareData.sPrivProvider.getPolicyTermsUrl();
        // Each tick keeps the code button disabled and shows the seconds left. onFinish restores
        // the label but re-enables the button only if the phone is still valid, so clearing the
        // number during the countdown leaves the button disabled.
        mCountDownTimer = new WuSmsCountDownTimer() {
            @Override
            public void onFinish() {
                mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                mBtnCode.setEnabled(mPhoneValid);
                mSlCode.setIsShadowed(mPhoneValid);
            }

            @Override
            protected void onRemainTime(int second) {
                mBtnCode.setEnabled(false);
                mSlCode.setIsShadowed(false);
                mBtnCode.setText(ThemeManager.getString(R.string.smsp_remain_time_format, second));
            }
        };
        // Registered once here and dropped on destroy, so results that arrive while paused still
        // reach this page.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.IDENDIFY_CHECK_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.PHONE_IDENTIFY_REPLY);
    }

    @Override
    protected void initView() {
        mEdtPhone = (EditText) findViewById(R.id.smsp_edit_login_phone);
        mEdtCode = (EditText) findViewById(R.id.smsp_edit_login_code);
        mSlCode = (ShadowLayout) findViewById(R.id.smsp_Layout_code);
        mSlNext = (ShadowLayout) findViewById(R.id.smsp_Layout_login);
        mBtnCode = (MediumBoldButton) findViewById(R.id.smsp_btn_phone_code);
        mBtnNext = (MediumBoldButton) findViewById(R.id.smsp_btn_login);
        mCheck = (CheckBox) findViewById(R.id.smsp_cbox_agree);
        mTxtRegErr = (TextView) findViewById(R.id.smsp_txt_login_err);

        MediumBoldTextView loginAccount = (MediumBoldTextView)findViewById(R.id.cmty_txt_login_account);
        loginAccount.setText(R.string.cmty_register_account);
        mBtnNext.setText(R.string.cmty_register);

        View licenseAgreement = findViewById(R.id.smsp_register_license_agreement);
        if (licenseAgreement != null) {
            // With no policy URL there is nothing to agree to, so the agreement is hidden and
            // counted as accepted, and Next depends only on the phone and the code. INVISIBLE
            // keeps the layout space.
            if (SysUtils.Text.isEmpty(mPolicyTermsUrl)) {
                licenseAgreement.setVisibility(View.INVISIBLE);
                isAgreelicense = true;
            }
        }
        mEdtPhone.addTextChangedListener(mPhoneTextChangeListener);
        mEdtCode.addTextChangedListener(mCodeTextChangeListener);

        // Clicks on these views go to baseViewOnClickListerCallBack, which tells them apart by
        // instance or by id.
        setOnClickListener(mBtnCode, mBtnNext,
                mCheck, findViewById(R.id.smsp_register_license_agreement));

        mCtrlBarHelper.setRightButtonTintColor(UiShareData.sThemeManager.getColor(com.galmevo.community.R.styleable.CustomTheme_color_ui_text_4, ThemeManager
                .getColor(com.galmevo.community.R.color.comm_black)));
    }



    private TextWatcher mPhoneTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Runs on every edit, so the code button follows the number as it is typed. The Next
            // rule is checked again here because changing the phone can invalidate it even if the
            // code is fine.
            mPhoneValid = SysUtils.Text.isPhoneValid(s.toString());
            mBtnCode.setEnabled(mPhoneValid);
            mSlCode.setIsShadowed(mPhoneValid);
            if (mPhoneValid && WuSmsUtils.isVerificationCodeValid(mEdtCode.getText()
                    .toString())&&isAgreelicense) {
                mBtnNext.setEnabled(true);
            } else {
                mBtnNext.setEnabled(false);
            }
            // The shadow copies the Next button's enabled state, so the button only appears active
            // when it can be used.
            mSlNext.setIsShadowed(mBtnNext.isEnabled());
        }
    };

    private TextWatcher mCodeTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {

            if (mPhoneValid
                    && WuSmsUtils.isVerificationCodeValid(s.toString())&&isAgreelicense) {
                mBtnNext.setEnabled(true);
                // The keyboard is hidden as soon as the code makes the form complete, so the Next
                // button can be seen.
                UiUtils.View.tryHideSoftInput(getActivity());
            } else {
                mBtnNext.setEnabled(false);
            }
            mSlNext.setIsShadowed(mBtnNext.isEnabled());
        }
    };

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();

        int errCode;

        // Each click flips the flag rather than reading the box, then applies the same three-part
        // rule as the watchers.
        if (v == mCheck){
            isAgreelicense=!isAgreelicense;
            if(mPhoneValid
                    && WuSmsUtils.isVerificationCodeValid(mEdtCode.getText()
                    .toString())&&isAgreelicense){
                mBtnNext.setEnabled(true);
            }else {
                mBtnNext.setEnabled(false);
            }
            mSlNext.setIsShadowed(mBtnNext.isEnabled());
        }else if(R.id.smsp_register_license_agreement == id){
            onClickLicense();
        }else if (mBtnCode == v) {
            // 获取手机验证码
            mTxtRegErr.setText("");
            // The number is stored here so that the "code sent to" message in the reply handler
            // can show it.
            mPhoneNum = mEdtPhone.getText().toString();
            errCode = mWuSmsInterface.requestPhoneCode(mPhoneNum, WuSmsInterface.REQ_TYPE_CODE_REGISTER);
            Log.Fragment.d("request sms push code for register, phone = %s, ret = %d.",
                    mPhoneNum, errCode);
            // On success the countdown starts right away, before any reply arrives;
            // PHONE_IDENTIFY_REPLY may later restart it with the server's time or cancel it. A
            // non-zero status skips this block and ends at the generic failure message.
            if (errCode == 0) {
                mBtnCode.setEnabled(false);
                mSlCode.setIsShadowed(false);
                mCountDownTimer.start();
                return;
            }
        } else if (mBtnNext == v) {
            mTxtRegErr.setText("");
            mPhoneNum = mEdtPhone.getText().toString();
            mPhoneCode = mEdtCode.getText().toString();

            // checkPhoneCodeValid takes the code as bytes, so the text is converted first.
            byte[] phoneCode = WuSmsUtils.transferVerCode(mPhoneCode);
            errCode = mWuSmsInterface.checkPhoneCodeValid(
                    WuSmsInterface.REQ_TYPE_CODE_REGISTER, mPhoneNum, phoneCode);

            Log.Fragment.d("register sms push account, phone = %s, ret = %d.",
                    mPhoneNum, errCode);
            // The wait dialog marks a check as pending; the IDENDIFY_CHECK_REPLY handler ignores
            // replies unless this dialog is showing.
            if (errCode == 0) {
                mBtnNext.setEnabled(false);
                mSlNext.setIsShadowed(mBtnNext.isEnabled());
                showWaitDialog(getStringSafely(R.string.cmty_register_doing));
                return;
            }
        } else {
            // Other views end here without a message, so the failure text below is shown only
            // after a request returns non-zero.
            return;
        }
        showLoginErr(ThemeManager.getString(R.string.bsvw_comm_fail));
    }

    private void onClickLogin() {
        UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, 0);
        // The page closes after opening the login page, so it is not left under it.
        finish();
    }

    private void onClickLicense(){
        CmpgWebViewFragment.showPolicyTermsPage(getContext(),UiShareData.sPrivProvider.getPolicyTermsUrl());
    }

    private void showLoginErr(String info) {
        mTxtRegErr.setText(info);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_register_phone_60);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // The countdown is cancelled so its callbacks stop touching views after the page is
        // destroyed.
        mCountDownTimer.cancel();
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errorCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errorCode);
        switch (event) {
            case WuSmsPushMapper.IDENDIFY_CHECK_REPLY:
                // A reply is handled only while this page's wait dialog is open, that is, after a
                // Next click that returned 0.
                if (!isShowingWaitDialog()) {
                    return;
                }
                dismissWaitDialog();
                mBtnNext.setEnabled(true);
                mSlNext.setIsShadowed(mBtnNext.isEnabled());
                // The parsed message picks one of three paths. A non-empty message is shown. An
                // empty non-null message goes straight to the password page without a username
                // field. A null message falls through to the specific error codes below.
                final String errMsg = WuSmsUtils.parsePhoneCodeErrMsg(errorCode);
                if (errMsg != null) {
                    // 请使用自定义错误信息
                    if (!SysUtils.Text.isEmpty(errMsg)) {
                        showLoginErr(errMsg);
                        return;
                    }
                    // 直接进入设置密码
                    else {
                        gotoSetPwdPage(false);
                        return;
                    }
                }
                else {
                    // This code leads to the password page with a username field, and the other
                    // code leads to the account-claim page; any other code gets the generic
                    // verification failure.
                    if (errorCode == WuSmsUtils.ERR_NO_EQUAL_USER_HAS_BIND) {
                        gotoSetPwdPage(true);
                        return;
                    }
                    if (errorCode == WuSmsUtils.ERR_NO_EQUAL_USER_NAME) {
                        gotoAccountClaimPage();
                        return;
                    }

                    // 提示无法确定的错误
                    showLoginErr(ThemeManager.getString(R.string.smsp_verification_code_failed));
                    return;
                }

            case WuSmsPushMapper.PHONE_IDENTIFY_REPLY:
                // Either bind status means no code will come, so the countdown stops and the code
                // button is reset right away, and the message says which status was received.
                if (errorCode == ConstValue.VERIFICATION_CODE_NOT_BIND
                        || errorCode == ConstValue.VERIFICATION_CODE_HAS_BIND) {
                    mCountDownTimer.cancel();
                    mBtnCode.setText(ThemeManager
                            .getString(R.string.smsp_obtain_verification_code));
                    mBtnCode.setEnabled(true);
                    mSlCode.setIsShadowed(true);

                    showLoginErr(ThemeManager.getString(
                            errorCode == ConstValue.VERIFICATION_CODE_NOT_BIND ?
                                    R.string.smsp_user_not_bind_phone : R.string.smsp_user_has_bind_phone));
                    return;
                }
                // A code from 1 to 999 is used as a number of seconds for the countdown: 60 passes
                // 60000 to start, and the message confirms the code was sent to mPhoneNum.
                if (errorCode > 0 && errorCode < 1000) {
                    mCountDownTimer.start(errorCode * 1000);
                    showLoginErr(ThemeManager.getString(R.string.smsp_verification_has_send_to_phone,
                            mPhoneNum));
                    return;
                }
                // Above 2000 the excess is used as the wait: 2030 passes 30000 to start, with the
                // repeat-request message. Codes 1000 to 2000, zero and negatives fall through to
                // the failure message.
                if (errorCode > 2000) {
                    mCountDownTimer.start((errorCode - 2000) * 1000);
                    showLoginErr(ThemeManager
                            .getString(R.string.smsp_verification_repeat_request_tips));
                    return;
                }
                showLoginErr(ThemeManager.getString(R.string.smsp_verification_code_req_failed, errorCode));
                Log.Fragment.e("verification code error, kitError = %d.",  errorCode);
                return;
            default:
                break;
        }
    }

    /**
     * 手机注册成功，跳转到下一步，设置密码
     */
    private void gotoSetPwdPage(boolean needInputUserName) {
        // Passes the number and code taken when Next was clicked; the flag controls whether the
        // next page asks for a username.
        WuSmsRegPwd60Fragment.showThisPage(getContext(), mPhoneNum, mPhoneCode, needInputUserName);
    }

    /**
     * 注册遇到多个账户需要认领页
     */
    private void gotoAccountClaimPage() {
        WuSmsAccountClaim60Fragment.showThisPage(getContext(), mPhoneNum, mPhoneCode);
    }

    /**
     * 用于快速打开注册页面
     */
    public static void showThisPage(Context context, Bundle args) {
        // Opens this fragment in a SimpleActivity with the given arguments.
        SimpleActivity.startFragment(context, WuSmsRegPhone60Fragment.class, args);
    }
}
