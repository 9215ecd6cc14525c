/*
 * Password recovery screen that adds an SMS verification path beside the email path inherited from
 * its parent fragment. initDatas takes the SMS interface from the shared API factory, initField
 * reads the phone-support flag and builds a countdown timer, and initView wires the phone and code
 * fields, whose change listeners enable or disable the two buttons. Button clicks send requests
 * through the SMS interface, and the replies arrive later in onKitEventReceived, which is
 * registered only between resume and pause. A successful code check opens the reset page with the
 * stored phone number and code, and mShowEmailPage picks which of the two panes refreshPageUi
 * shows.
 */
package com.galmevo.wusms.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmevo.aprivate.ui.PrivRetrievePwdFragment;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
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
 * 短信找回密码页.
 * @see WuSmsRetrievePwdFragment#showThisPage(BaseFragment, Bundle, int)
 */
public class WuSmsRetrievePwdFragment extends PrivRetrievePwdFragment implements KitEventHandler {
    /* UI */
    private Button mBtnRetrieveEmail, mBtnRetrievePhone;
    private LinearLayout mLlRetrieveEmail, mLlRetrievePhone;
    private ClearableLinedEditText mClePhone, mCleCode;
    private Button mBtnCode, mBtnRetrieve;

    /* data */
    private WuSmsInterface mWuSmsInterface;
    private CountDownTimer mCountDownTimer;
    private String mPhoneNum, mPhoneCode;

    /** 是否显示邮箱找回页. */
    private boolean mShowEmailPage = true;
    /** 手机号码是否有效. */
    private boolean mPhoneValid = false;
    /** 是否支持手机号码找回密码. */
    private boolean mSupportPhoneRetrieve = true;

    /**
     * Re-checks the number on every edit. An invalid number disables the code button and also the
     * retrieve button, so a code typed earlier cannot be sent with a number that has since become
     * invalid; a valid number never re-enables retrieve by itself, only the code listener does.
     */
    private ClearableLinedEditText.OnTextChangeListener mPhoneTextChangeListener = new ClearableLinedEditText.OnTextChangeListener() {
        @Override
        public void onChanged(String oldText, String newText) {
            mPhoneValid = SysUtils.Text.isPhoneValid(newText);
            mBtnCode.setEnabled(mPhoneValid);
            if (!mPhoneValid) {
                mBtnRetrieve.setEnabled(false);
            }
        }
    };

    /**
     * Enables retrieve only when the last phone check passed and the code is valid, and then hides
     * the keyboard because the form is complete.
     */
    private ClearableLinedEditText.OnTextChangeListener mCodeTextChangeListener = new ClearableLinedEditText.OnTextChangeListener() {

        @Override
        public void onChanged(String oldText, String newText) {
            if (mPhoneValid && WuSmsUtils.isVerificationCodeValid(newText)) {
                mBtnRetrieve.setEnabled(true);
                UiUtils.View.tryHideSoftInput(getActivity());
            } else {
                mBtnRetrieve.setEnabled(false);
            }
        }
    };

    /**
     * Starts this fragment inside a SimpleActivity for a result, and requestCode identifies that
     * result for the caller.
     */
    public static void showThisPage(BaseFragment from, Bundle data, int requestCode) {
        SimpleActivity.startFragmentForResult(from, WuSmsRetrievePwdFragment.class, data, requestCode);
    }

    /**
     * Succeeds only if the parent init succeeds and the shared factory is a WuSmsApiFactory that
     * returns a non-null SMS interface; the click handlers call mWuSmsInterface without a null
     * check, so they rely on this.
     */
    @Override
    protected boolean initDatas() {
        boolean isSuccess = super.initDatas();
        if (isSuccess) {
            // 获取短信接口
            if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
                WuSmsApiFactory apiFactory = (WuSmsApiFactory) UiShareData.sApiFactory;
                mWuSmsInterface = apiFactory.getSmsInterface();
            }
            isSuccess = mWuSmsInterface != null;
        }
        return isSuccess;
    }

    @Override
    protected void initField() {
        super.initField();

        // Defaults to true when the extra is absent, so the phone tab stays usable unless the
        // caller passes false.
        mSupportPhoneRetrieve = mExtra.getBoolean("k.support.phone.retrieve", true);

        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_find_password));

        // The tick callback changes the code button only while the phone page is shown. The
        // finish callback always restores it.
        mCountDownTimer = new WuSmsCountDownTimer() {
            @Override
            public void onFinish() {
                super.onFinish();
                mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                // Re-enables the button only if the number now in the field is valid, so an
                // invalid number keeps it off after the countdown ends.
                mBtnCode.setEnabled(mPhoneValid);
            }

            @Override
            protected void onRemainTime(int remainTime) {
                if (!mShowEmailPage) {
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_remain_time_format, remainTime));
                    mBtnCode.setEnabled(false);
                }
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();

        mBtnRetrieveEmail = (Button) findViewById(R.id.btn_retrieve_email);
        mBtnRetrievePhone = (Button) findViewById(R.id.btn_retrieve_phone);
        mLlRetrieveEmail = (LinearLayout) findViewById(R.id.ll_page_email_retrieve);
        mLlRetrievePhone = (LinearLayout) findViewById(R.id.ll_page_phone_retrieve);

        CmntyThemeProvider provider = CmntyThemeProvider.getProvider();
        mBtnRetrieveEmail.setBackgroundResource(provider.getDevTagBg(0));
        mBtnRetrieveEmail.setTextColor(provider.getDevTagTextColor());
        mBtnRetrievePhone.setBackgroundResource(provider.getDevTagBg(2));
        mBtnRetrievePhone.setTextColor(provider.getDevTagTextColor());

        mClePhone = (ClearableLinedEditText) findViewById(R.id.cle_page_phone_number);
        mCleCode = (ClearableLinedEditText) findViewById(R.id.cle_page_phone_code);
        mBtnCode = (Button) findViewById(R.id.btn_page_phone_code);
        mBtnRetrieve = (Button) findViewById(R.id.btn_page_sure);
        // 初始化组件
        WuSmsUtils.initPhoneCodeView(mCleCode, mCodeTextChangeListener);
        WuSmsUtils.initPhoneNumberView(mClePhone, mPhoneTextChangeListener);

        mBtnRetrieve.setText(ThemeManager.getString(R.string.priv_retrieve_pwd_btn_text));
        mBtnRetrieve.setEnabled(false);

        mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
        mBtnCode.setEnabled(false);

        // 不支持手机号码找回时，就显示邮箱找回界面
        if (!mSupportPhoneRetrieve) {
            mShowEmailPage = true;
            // Disabling the phone tab button, together with the guard in the click handler, keeps
            // the email pane as the only one.
            mBtnRetrievePhone.setEnabled(false);
        }

        // All four buttons are routed to baseViewOnClickListerCallBack.
        setOnClickListener(mBtnCode, mBtnRetrieve, mBtnRetrieveEmail, mBtnRetrievePhone);

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_retrieve_pwd);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Generic failure text, shown only when a request call returns non-zero; branches that
        // succeed or only switch panes return before the toast.
        int errorTipId = R.string.bsvw_comm_fail;
        if (v == mBtnCode) {
            mPhoneNum = mClePhone.getInputText();
            int err = mWuSmsInterface.requestPhoneCode(mPhoneNum, WuSmsInterface.REQ_TYPE_CODE_RETRIEVE);
            // A zero return only means the request was sent. The timer starts here with its
            // default length and may be restarted with the server's seconds when
            // PHONE_IDENTIFY_REPLY arrives.
            if (err == 0) {
                mBtnCode.setEnabled(false);
                mCountDownTimer.start();
                return;
            }

        } else if (v == mBtnRetrieve) {
            mPhoneNum = mClePhone.getInputText();
            mPhoneCode = mCleCode.getInputText();
            // Only the number is logged; the code is masked.
            Log.Tools.d("phoneNumber = %s, phoneCode = ***.", mPhoneNum);
            // The typed code is passed through WuSmsUtils.transferVerCode before it is checked.
            int err = mWuSmsInterface.checkPhoneCodeValid(WuSmsInterface.REQ_TYPE_CODE_RETRIEVE, mPhoneNum,
                    WuSmsUtils.transferVerCode(mPhoneCode));
            if (err == 0) {
                // The wait dialog marks a check as pending; IDENDIFY_CHECK_REPLY is ignored unless
                // this dialog is still showing.
                showWaitDialog(getStringSafely(R.string.smsp_verification_code_check));
                return;
            }

        } else if (v == mBtnRetrieveEmail) {
            // Tapping the tab that is already shown does nothing.
            if (mShowEmailPage) return;
            mShowEmailPage = true;
            refreshPageUi();
            return ;
        } else if (v == mBtnRetrievePhone) {
            // 邮箱页才能触发
            if (!mShowEmailPage || !mSupportPhoneRetrieve) return;
            mShowEmailPage = false;
            refreshPageUi();
            return ;
        } else {
            return ;
        }

        // 弹出错误提示
        AlertToast.showAlert(ThemeManager.getString(errorTipId));
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Once unregistered, replies that arrive while the fragment is paused are not delivered to
        // it.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Both reply events are registered again on every resume, matching the unregister in
        // onCompatPause.
        ShareData.sKitEventDispatcher.registerEvent(this
                , 0, WuSmsPushMapper.IDENDIFY_CHECK_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this
                , 0, WuSmsPushMapper.PHONE_IDENTIFY_REPLY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch the buttons after the fragment is
        // destroyed.
        mCountDownTimer.cancel();
    }

    @Override
    public void onKitEventReceived(int eventId, int id, int err) {
        UiUtils.Dev.logKitEvent(this, eventId, id, err);
        String errorTip = "";
        switch (eventId) {
            // 请求短信验证码结果
            case WuSmsPushMapper.PHONE_IDENTIFY_REPLY:
                // Binding-status errors stop any running countdown and give the button back at
                // once, with a toast that says whether the account is bound.
                if (err == ConstValue.VERIFICATION_CODE_NOT_BIND || err == ConstValue.VERIFICATION_CODE_HAS_BIND) {
                    mCountDownTimer.cancel();
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                    mBtnCode.setEnabled(true);

                    int errorId = err == ConstValue.VERIFICATION_CODE_NOT_BIND ?
                            R.string.smsp_user_not_bind_phone : R.string.smsp_user_has_bind_phone;
                    errorTip = ThemeManager.getString(errorId);
                    AlertToast.showAlert(errorTip);


                } else if (err > 0 && err < 1000) { // 按返回的秒数开始倒计时
                    // err is a wait in seconds, so err = 60 restarts the timer at 60 000 ms; the
                    // success toast names the number captured at click time.
                    mCountDownTimer.start(err * 1000);
                    // hint success
                    errorTip = ThemeManager.getString(R.string.smsp_verification_has_send_to_phone, mPhoneNum);
                    AlertToast.showAlertCenter(errorTip);

                } else if (err <= 2000) { // 短信发送接口错误
                    // Reached for any remaining err up to 2000, including zero and negative
                    // values; the countdown started at click time keeps running.
                    errorTip = ThemeManager.getString(R.string.smsp_verification_code_req_failed, err);
                    AlertToast.showAlert(errorTip);
                    Log.Fragment.e("verification code error, kitError = %d.", err);

                } else { // 重新获取短信验证码太频繁，稍后再试
                    // Values above 2000 carry a wait in seconds plus an offset of 2000, so err =
                    // 2045 gives a 45 000 ms countdown.
                    mCountDownTimer.start((err - 2000) * 1000);
                    errorTip = ThemeManager.getString(R.string.smsp_verification_repeat_request_tips);
                    AlertToast.showAlertCenter(errorTip);
                }
                break;
            // 校验短信验证码结果
            case WuSmsPushMapper.IDENDIFY_CHECK_REPLY:
                // Drops the reply when no check is pending, so a late reply cannot open the reset
                // page.
                if (!isShowingWaitDialog()) return;
                dismissWaitDialog();
                if (err == 0) {
                    // Passes the number and code that were stored when retrieve was clicked.
                    WuSmsResetPwdFragment.showThisPage(getContext(), mPhoneNum, mPhoneCode);
                } else {
                    // Falls back to a generic message when the error code has no mapped text.
                    errorTip = WuSmsUtils.parsePhoneCodeErrMsg(err);
                    if (SysUtils.Text.isEmpty(errorTip)) {
                        errorTip = ThemeManager.getString(R.string.smsp_verification_code_failed);
                    }
                    AlertToast.showAlert(errorTip);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void refreshPageUi() {
        // Only toggles selection and visibility; whether buttons are enabled is left unchanged.
        super.refreshPageUi();
        if (mShowEmailPage) {
            mBtnRetrieveEmail.setSelected(true);
            mLlRetrieveEmail.setVisibility(View.VISIBLE);
            mBtnRetrievePhone.setSelected(false);
            mLlRetrievePhone.setVisibility(View.GONE);
        } else {
            mBtnRetrieveEmail.setSelected(false);
            mLlRetrieveEmail.setVisibility(View.GONE);
            mBtnRetrievePhone.setSelected(true);
            mLlRetrievePhone.setVisibility(View.VISIBLE);
        }
    }
}
