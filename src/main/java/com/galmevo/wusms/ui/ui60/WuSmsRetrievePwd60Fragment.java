/*
 * Handles the first step of password recovery, with switchable email and phone tabs. On the phone
 * tab the user requests an SMS code, which disables the code button and runs a countdown. The
 * server reply to that request may restart the countdown with its own length or report the phone's
 * binding state. Two text watchers enable the buttons from the validity of the phone number and
 * the code. The phone watcher caches that validity in a field, which the code watcher and the
 * timer's finish callback then read. Pressing retrieve asks for the code to be checked and opens a
 * wait dialog. A successful check reply, accepted only while that dialog is showing, opens the
 * reset page with the same phone number and code.
 */
package com.galmevo.wusms.ui.ui60;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.aprivate.ui.ui60.PrivRetrievePwd60Fragment;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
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
 * 手机短信找回密码页面v6.0版本。
 */
public class WuSmsRetrievePwd60Fragment extends PrivRetrievePwd60Fragment implements KitEventHandler {
    private LinearLayout mLlRetrieveEmail;
    private LinearLayout mLlRetrievePhone;
    private EditText mEdtPhone;
    private EditText mEdtCode;
    private ShadowLayout mSlCode;
    private ShadowLayout mSlRetrieve;
    private MediumBoldButton mBtnCode;
    private MediumBoldButton mBtnRetrieve;
    private MediumBoldTextView mTxtRetrieveEmail;
    private MediumBoldTextView mTxtRetrievePhone;
    private TextView mTxtErr;

    /**
     * Chooses which layout refreshPageUi shows. The tab click handlers change it only when the
     * other tab is selected.
     */
    private boolean mShowEmailPage = true;
    /**
     * Set only by the phone watcher. The code watcher and the countdown finish callback read it
     * instead of validating the phone number again.
     */
    private boolean mPhoneValid = false;
    /**
     * Read from the extras with a default of true. When false, the phone tab is disabled and
     * clicks on it are ignored.
     */
    private boolean mSupportPhoneRetrieve = true;

    private WuSmsInterface mWuSmsInterface;
    private String mPhoneNum;
    private String mPhoneCode;
    private CountDownTimer mCountDownTimer;
    /**
     * True from a countdown start or tick until it finishes or is cancelled. While it is true, the
     * phone watcher cannot re-enable the code button.
     */
    private boolean mCodeCounting = false;

    /**
     * Writes errors to this page's inline text view, where they replace any earlier text. Each
     * click action also clears that view first.
     */
    private void showErrinfo(String err) {
        mTxtErr.setText(err);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnCode) {    // 获取验证码
            mTxtErr.setText("");

            mPhoneNum = mEdtPhone.getText().toString();
            // The phone number is saved before the request, so a later reply can show it in the
            // "sent to" message and pass it on to the reset page.
            int ret = mWuSmsInterface.requestPhoneCode(mPhoneNum,
                        WuSmsInterface.REQ_TYPE_CODE_RETRIEVE);
            // A zero return starts the default countdown right away. The server reply may restart
            // it with a different length.
            if (ret == 0) {
                mBtnCode.setEnabled(false);
                mSlCode.setIsShadowed(false);
                mCountDownTimer.start();
                mCodeCounting = true;
            } else {
                showErrinfo(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        } else if (v == mBtnRetrieve) { // 找回密码
            mTxtErr.setText("");

            mPhoneNum = mEdtPhone.getText().toString();
            // The code is stored raw, and the transferred form is sent here. The raw value is also
            // what the reset page receives and transfers again.
            mPhoneCode = mEdtCode.getText().toString();
            Log.Tools.d("phoneNumber = %s.", mPhoneNum);

            int ret = mWuSmsInterface.checkPhoneCodeValid(
                        WuSmsInterface.REQ_TYPE_CODE_RETRIEVE, mPhoneNum,
                        WuSmsUtils.transferVerCode(mPhoneCode));
            // The wait dialog marks the check as pending; IDENDIFY_CHECK_REPLY is handled only
            // while it is showing.
            if (ret == 0) {
                showWaitDialog(getStringSafely(R.string.smsp_verification_code_check));
            } else {
                showErrinfo(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        } else if (v == mTxtRetrieveEmail && !mShowEmailPage) {   // 显示邮箱找回界面
            mShowEmailPage = true;
            refreshPageUi();
        } else if (v == mTxtRetrievePhone && mShowEmailPage) {    // 显示手机找回界面
            if (mSupportPhoneRetrieve) {
                mShowEmailPage = false;
                refreshPageUi();
            }
        }
    }

    @Override
    protected boolean initDatas() {
        // Phone retrieval requires the base initialisation to succeed first, and then a non-null
        // SMS interface.
        boolean ret = super.initDatas();
        if (ret) {
            if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
                mWuSmsInterface = ((WuSmsApiFactory)UiShareData.sApiFactory).getSmsInterface();
            }

            ret = mWuSmsInterface != null;
        }
        return ret;
    }

    @Override
    protected void initField() {
        super.initField();
        mSupportPhoneRetrieve = mExtra.getBoolean("k.support.phone.retrieve", true);

        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_find_password));

        // The tick callback changes the code button only while the phone page is showing. The
        // finish callback always restores it.
        mCountDownTimer = new WuSmsCountDownTimer() {
            @Override
            public void onFinish() {
                super.onFinish();
                mCodeCounting = false;
                mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                // When the countdown ends, the code button is re-enabled only if the phone number
                // currently typed is valid, and the shadow follows the same value.
                mBtnCode.setEnabled(mPhoneValid);
                mSlCode.setIsShadowed(mPhoneValid);
            }

            // The counting flag is set on every tick, even on the email page. The button text is
            // updated only while the phone page is visible, so it catches up on the next tick
            // after a switch.
            @Override protected void onRemainTime(int remainTime) {
                mCodeCounting = true;
                if (!mShowEmailPage) {
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_remain_time_format, remainTime));
                    mBtnCode.setEnabled(false);
                    mSlCode.setIsShadowed(false);
                }
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        mTxtRetrieveEmail = (MediumBoldTextView) findViewById(R.id.smsp_btn_retrieve_email);
        mTxtRetrievePhone = (MediumBoldTextView) findViewById(R.id.smsp_btn_retrieve_phone);
        mLlRetrieveEmail = (LinearLayout) findViewById(R.id.ll_page_email_retrieve);
        mLlRetrievePhone = (LinearLayout) findViewById(R.id.ll_page_phone_retrieve);

        mEdtPhone = (EditText) findViewById(R.id.smsp_edit_login_phone);
        mEdtCode = (EditText) findViewById(R.id.smsp_edit_login_code);
        mSlCode = (ShadowLayout) findViewById(R.id.smsp_Layout_code);
        mSlRetrieve = (ShadowLayout) findViewById(R.id.smsp_Layout_login);
        mBtnCode = (MediumBoldButton) findViewById(R.id.smsp_btn_phone_code);
        mBtnRetrieve = (MediumBoldButton) findViewById(R.id.smsp_btn_login);
        mTxtErr = (TextView) findViewById(R.id.smsp_txt_login_err);
        mBtnRetrieve.setText(ThemeManager.getString(R.string.priv_retrieve_pwd_btn_text));

        mEdtPhone.addTextChangedListener(mPhoneTextChangeListener);
        mEdtCode.addTextChangedListener(mCodeTextChangeListener);

        // Without phone support the email page is forced, which overrides any other value the
        // field might hold at this point.
        if (!mSupportPhoneRetrieve) {
            mShowEmailPage = true;
            mTxtRetrievePhone.setEnabled(false);
        }
        setOnClickListener(mBtnCode, mBtnRetrieve, mTxtRetrieveEmail, mTxtRetrievePhone);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause and registering again on resume means replies are received only
        // while the page is in the foreground.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, 0,
                WuSmsPushMapper.IDENDIFY_CHECK_REPLY);   // 手机短信验证
        ShareData.sKitEventDispatcher.registerEvent(this, 0,
                WuSmsPushMapper.PHONE_IDENTIFY_REPLY);   // 手机验证码请求
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops tick and finish callbacks from touching this page's views after it
        // is destroyed.
        mCountDownTimer.cancel();
    }

    @Override
    public void onKitEventReceived(int eventId, int kitId, int error) {
        UiUtils.Dev.logKitEvent(this, eventId, kitId, error);
        String errMsg = null;
        switch (eventId) {
            case WuSmsPushMapper.IDENDIFY_CHECK_REPLY:
                // A check reply with no pending check, for example one that arrives after the
                // dialog has been closed, is ignored and leaves the error text unchanged.
                if (!isShowingWaitDialog()) {
                    return;
                }
                dismissWaitDialog();
                if (error == 0) {
                    // Success opens the reset page with the phone number and code captured at
                    // click time. The early return skips the error display.
                    WuSmsResetPwd60Fragment.showThisPage(this.getContext(), mPhoneNum, mPhoneCode);
                    return;
                }
                errMsg = WuSmsUtils.parsePhoneCodeErrMsg(error);
                if (SysUtils.Text.isEmpty(errMsg)) {
                    errMsg = ThemeManager.getString(R.string.smsp_verification_code_failed);
                }
                break;

            case WuSmsPushMapper.PHONE_IDENTIFY_REPLY:    // 手机验证码请求
                // Both binding replies end the countdown early and restore the code button as
                // enabled, even if the typed number has since become invalid.
                if (error == ConstValue.VERIFICATION_CODE_HAS_BIND) {
                    // 已经绑定了
                    mCountDownTimer.cancel();
                    mCodeCounting = false;
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                    mBtnCode.setEnabled(true);
                    mSlCode.setIsShadowed(true);
                    errMsg = ThemeManager.getString(R.string.smsp_user_has_bind_phone);
                } else if (error == ConstValue.VERIFICATION_CODE_NOT_BIND) {
                    // 未绑定
                    mCountDownTimer.cancel();
                    mCodeCounting = false;
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                    mBtnCode.setEnabled(true);
                    mSlCode.setIsShadowed(true);
                    errMsg = ThemeManager.getString(R.string.smsp_user_not_bind_phone);
                } else if (error > 0 && error < 1000) {
                    mCountDownTimer.start(error * 1000);
                    errMsg = ThemeManager.getString(R.string.smsp_verification_has_send_to_phone, mPhoneNum);
                } else if (error > 2000) {
                    mCountDownTimer.start((error - 2000) * 1000);
                    errMsg = ThemeManager.getString(R.string.smsp_verification_repeat_request_tips);
                } else {
                    errMsg = ThemeManager.getString(R.string.smsp_verification_code_req_failed, error);
                    Log.Fragment.e("verification code error, kitError = %d.", error);
                }
                break;

            default:
                // Unrelated events return here without calling showErrinfo, so the current error
                // text is kept.
                return;
        }

        showErrinfo(errMsg);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The selected tab gets text color 2 and the other tab text color 4. Both fall back to the
        // same black-60 color when the theme does not define them.
        if (mShowEmailPage) {
            mLlRetrieveEmail.setVisibility(View.VISIBLE);
            mLlRetrievePhone.setVisibility(View.GONE);

            mTxtRetrieveEmail.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2,
                                                           ThemeManager.getColor(R.color.comm_black_60)));
            mTxtRetrievePhone.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4,
                                                           ThemeManager.getColor(R.color.comm_black_60)));
        } else {
            mLlRetrieveEmail.setVisibility(View.GONE);
            mLlRetrievePhone.setVisibility(View.VISIBLE);

            mTxtRetrieveEmail.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4,
                                                           ThemeManager.getColor(R.color.comm_black_60)));
            mTxtRetrievePhone.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2,
                                                           ThemeManager.getColor(R.color.comm_black_60)));
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_retrieve_pwd_60);
    }

    /**
     * 找回密码第一页跳转
     * @param from 来源
     * @param bundle 跳转参数到该页面的参数
     * @param requestCode 请求码
     */
    public static void showThisPage(BaseFragment from, Bundle bundle, int requestCode) {
        SimpleActivity.startFragmentForResult(from, WuSmsRetrievePwd60Fragment.class, bundle, requestCode);
    }

    /**
     * The phone watcher recomputes both buttons because either one may depend on phone validity.
     */
    private TextWatcher mPhoneTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code button follows phone validity unless a countdown is running. The retrieve
            // button also needs a valid code.
            mPhoneValid = SysUtils.Text.isPhoneValid(s.toString());
            // For example, a valid number typed while a countdown is running still leaves the code
            // button disabled; onFinish re-enables it later.
            mBtnCode.setEnabled(mPhoneValid && !mCodeCounting);
            mSlCode.setIsShadowed(mPhoneValid && !mCodeCounting);
            if (mPhoneValid && WuSmsUtils.isVerificationCodeValid(mEdtCode.getText().toString())) {
                mBtnRetrieve.setEnabled(true);
            } else {
                mBtnRetrieve.setEnabled(false);
            }
            // The shadow always mirrors the enabled state of the retrieve button just computed.
            mSlRetrieve.setIsShadowed(mBtnRetrieve.isEnabled());
        }
    };

    private TextWatcher mCodeTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the cached phone validity, so the code is checked only against the state the
            // phone watcher last recorded. The soft keyboard is hidden as soon as the code becomes
            // valid.
            if (mPhoneValid && WuSmsUtils.isVerificationCodeValid(s.toString())) {
                mBtnRetrieve.setEnabled(true);
                UiUtils.View.tryHideSoftInput(getActivity());
            }
            else {
                mBtnRetrieve.setEnabled(false);
            }
            mSlRetrieve.setIsShadowed(mBtnRetrieve.isEnabled());
        }
    };
}
