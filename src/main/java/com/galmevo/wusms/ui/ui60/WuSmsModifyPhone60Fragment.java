/*
 * A two-page Android screen for binding or changing the user's phone number. The user first
 * re-enters the account password, and only after it verifies does the second page appear, where a
 * phone number and an SMS verification code are entered. Requests go out through the SMS
 * interface, and their results arrive later as kit events, which this fragment listens for only
 * while it is resumed. mShowCode chooses the visible page and the error label that receives
 * messages, while mIsModifyPhone picks modify or bind wording. A countdown timer throttles the
 * code button, and a delayed task times out the submit wait dialog.
 */
package com.galmevo.wusms.ui.ui60;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.text.MediumBoldButton;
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
import com.galmevo.wusms.api.WuSmsPhoneManager;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.impl.WuSmsCountDownTimer;
import com.galmevo.wusms.utils.WuSmsUtils;

public class WuSmsModifyPhone60Fragment extends BaseFragment implements KitEventHandler {
    /**
     * Timeout for the submit wait dialog: mDelayTask fires after 60 * 1000 = 60000 ms if no reply
     * has dismissed the dialog first.
     */
    private static final int DEF_DELAY_MODIFY_MS = 60 * 1000;
    // 是否显示验证码界面
    private boolean mShowCode = false;
    // 是否是修改
    private boolean mIsModifyPhone = false;

    // 手机号
    private String mPhoneNum;
    // 手机号是否合法
    private boolean mPhoneValid = false;

    private MediumBoldButton mBtnNext;
    private MediumBoldButton mBtnModify;
    private MediumBoldButton mBtnCode;
    private LinearLayout mLlPagePwd;
    private LinearLayout mLlPageCode;
    private EditText mEdtPwd;
    private EditText mEdtPhone;
    private EditText mEdtCode;
    private ShadowLayout mSlNext;
    private ShadowLayout mSlModify;
    private ShadowLayout mSlCode;
    private TextView mTxtPwdErr;
    private TextView mTxtErr;
    private CountDownTimer mCountDownTimer;

    private WuSmsInterface mWuSmsInterface = null;

    private CmntyUserInterface mCmntyUserInterface = null;

    /**
     * The target label is chosen from mShowCode at call time, so a message always lands on
     * whichever page is visible at that moment.
     */
    private void showErrInfo(String err) {
        if (mShowCode) {
            mTxtErr.setText(err);
        } else {
            mTxtPwdErr.setText(err);
        }
    }

    /**
     * The fragment class is hosted by SimpleActivity and gets no arguments; everything it needs is
     * read from the shared factory in initDatas.
     */
    public static void showThisPage(Context ctx) {
        SimpleActivity.startFragment(ctx, WuSmsModifyPhone60Fragment.class);
    }

    /**
     * One handler serves all three buttons registered in initView. errRes starts as the generic
     * failure string and only the password branch replaces it, so a nonzero return from
     * bindPhoneCode or requestPhoneCode shows the generic text. A zero return only means the
     * request was sent; its result arrives later in onKitEventReceived.
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        boolean showErr = false;
        int errRes = R.string.bsvw_comm_fail;
        // 密码下一步按钮
        if (mBtnNext == v) {
            mTxtPwdErr.setText("");
            String userPwd = mEdtPwd.getText().toString();
            // The password check is synchronous against the current user name, and success
            // switches to the code page.
            boolean verifyResultOk = mCmntyUserInterface
                    .verifyUserPwd(mCmntyUserInterface.getUserName(), userPwd);
            if (verifyResultOk) {
                UiUtils.View.tryHideSoftInput(getActivity());
                mShowCode = true;
                refreshPageUi();
                showErr = false;
            } else {
                errRes = R.string.bsvw_comm_bad_password;
                showErr = true;
            }
        // 修改
        } else if (mBtnModify == v) {
            mTxtErr.setText("");
            mPhoneNum = mEdtPhone.getText().toString();
            String apiPhoneVer = mEdtCode.getText().toString();
            // The typed code is converted to bytes by WuSmsUtils before it is sent together with
            // the phone number.
            byte[] phoneVer = WuSmsUtils.transferVerCode(apiPhoneVer);
            int ret = mWuSmsInterface.bindPhoneCode(mPhoneNum, phoneVer);
            if (ret == 0) {
                // Submit is locked while waiting. It is unlocked again by mDelayTask on timeout or
                // by doWaitDialogDismiss.
                mBtnModify.setEnabled(false);
                mSlModify.setIsShadowed(false);
                showWaitDialog(ThemeManager.getString(
                        mIsModifyPhone ? R.string.smsp_modify_phone_tips : R.string.smsp_bind_phone_tips));
                postDelay(mDelayTask, DEF_DELAY_MODIFY_MS);
                showErr = false;
            } else {
                showErr = true;
            }
        // 获取验证码
        } else if (mBtnCode == v) {
            mTxtErr.setText("");
            // mPhoneNum is stored here as well as at submit, so the "code sent" message built from
            // the reply names the number most recently typed.
            mPhoneNum = mEdtPhone.getText().toString();
            int ret = mWuSmsInterface.requestPhoneCode(mPhoneNum, WuSmsInterface.REQ_TYPE_CODE_BIND);
            if (ret == 0) {
                mBtnCode.setEnabled(false);
                mSlCode.setIsShadowed(false);
                // The timer starts at once with its default length, and a later
                // PHONE_IDENTIFY_REPLY may restart it with a server-supplied length.
                mCountDownTimer.start();
                showErr = false;
            } else {
                showErr = true;
            }
        }

        if (showErr) {
            showErrInfo(ThemeManager.getString(errRes));
        }
    }

    /**
     * Runs only if no USER_BIND_PHONE_REPLY arrives in time. It closes the dialog, shows the
     * over-time message for the current mode and re-enables submit. The reply handler cancels it
     * through removeAllPost.
     */
    private Runnable mDelayTask = new Runnable() {
        @Override
        public void run() {
            dismissWaitDialog();
            showErrInfo(ThemeManager.getString(mIsModifyPhone ? R.string.smsp_modify_phone_over_time : R.string.smsp_bind_phone_over_time));
            mBtnModify.setEnabled(true);
            mSlModify.setIsShadowed(true);
        }
    };

    @Override
    protected void doWaitDialogDismiss(boolean cancel) {
        super.doWaitDialogDismiss(cancel);
        // The pending timeout is dropped whenever the dialog is dismissed, and submit is
        // re-enabled, so a cancelled wait can be retried.
        removePost(mDelayTask);

        mBtnModify.setEnabled(true);
        mSlModify.setIsShadowed(true);
    }

    @Override
    protected boolean initDatas() {
        // Interfaces are taken only when the shared factory is a WuSmsApiFactory; otherwise both
        // stay null and initialization reports failure. mIsModifyPhone becomes true when the
        // already bound phone is a valid number, so such a user sees the modify title, the
        // new-number hint and the modify button text.
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsApiFactory factory = (WuSmsApiFactory) UiShareData.sApiFactory;
            mWuSmsInterface = factory.getSmsInterface();
            mCmntyUserInterface = factory.getLnkgInterface();
            if (mWuSmsInterface != null) {
                mIsModifyPhone = SysUtils.Text.isPhoneValid(mWuSmsInterface.getUserBindPhone());
            }
        }
        // Both interfaces are required, because the click and event handlers call them without
        // null checks.
        return mWuSmsInterface != null && mCmntyUserInterface != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        // Timer ticks touch the code button only while the code page is shown. The button stays
        // disabled until onFinish restores its label, whichever page is shown then.
        mCountDownTimer = new WuSmsCountDownTimer() {
            @Override
            public void onFinish() {
                super.onFinish();
                mBtnCode.setText(
                        ThemeManager.getString(R.string.smsp_obtain_verification_code));
                // When the countdown ends, the enabled state follows mPhoneValid, so an invalid
                // number typed during the countdown keeps the button disabled.
                mBtnCode.setEnabled(mPhoneValid);
                mSlCode.setIsShadowed(mPhoneValid);
            }

            @Override
            protected void onRemainTime(int remain) {
                if (mShowCode) {
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_remain_time_format, remain));
                    mBtnCode.setEnabled(false);
                    mSlCode.setIsShadowed(false);
                }
            }
        };
    }

    @Override
    protected void initView() {
        mTxtPwdErr = (TextView) findViewById(R.id.smsp_txt_pwd_err);
        mTxtErr = (TextView) findViewById(R.id.smsp_txt_login_err);
        mLlPagePwd = (LinearLayout) findViewById(R.id.ll_modify_phone_pwd);
        mLlPageCode = (LinearLayout) findViewById(R.id.ll_modify_phone_code);
        mEdtPwd = (EditText) findViewById(R.id.smap_edit_modify_phone_pwd);
        mEdtPhone = (EditText) findViewById(R.id.smsp_edit_login_phone);
        mEdtCode = (EditText) findViewById(R.id.smsp_edit_login_code);
        mBtnNext = (MediumBoldButton) findViewById(R.id.smsp_btn_modify_phone_next);
        mBtnModify = (MediumBoldButton) findViewById(R.id.smsp_btn_login);
        mBtnCode = (MediumBoldButton) findViewById(R.id.smsp_btn_phone_code);
        mSlNext = (ShadowLayout) findViewById(R.id.smsp_Layout_modify_phone_next);
        mSlModify = (ShadowLayout) findViewById(R.id.smsp_Layout_login);
        mSlCode = (ShadowLayout) findViewById(R.id.smsp_Layout_code);

        // The watchers are attached only after every view is found, because each watcher touches
        // buttons and shadow layouts.
        mEdtPwd.addTextChangedListener(mPwdTextChangeListener);
        mEdtPhone.addTextChangedListener(mPhoneTextChangeListener);
        mEdtCode.addTextChangedListener(mCodeTextChangeListener);

        setOnClickListener(mBtnNext, mBtnCode, mBtnModify);
        // This relies on mIsModifyPhone having been set from the bound phone in initDatas.
        if (mIsModifyPhone) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_modify_phone));
            mEdtPhone.setHint(ThemeManager.getString(R.string.smsp_phone_number_new));
            mBtnModify.setText(ThemeManager.getString(R.string.bsvw_comm_modify));
        } else {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_bind_phone));
            mBtnModify.setText(ThemeManager.getString(R.string.bsvw_bind_slave));
        }
    }

    private TextWatcher mPwdTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Next is enabled for any nonempty password, and the shadow mirrors the enabled state.
            mBtnNext.setEnabled(!SysUtils.Text.isEmpty(s.toString()));
            mSlNext.setIsShadowed(mBtnNext.isEnabled());
        }
    };

    private TextWatcher mPhoneTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Phone validity gates both buttons. Submit also requires the current code text to be
            // valid, so editing the number re-checks submit without the code changing.
            mPhoneValid = SysUtils.Text.isPhoneValid(s.toString());
            mBtnCode.setEnabled(mPhoneValid);
            mSlCode.setIsShadowed(mPhoneValid);
            mBtnModify.setEnabled(mPhoneValid && WuSmsUtils.isVerificationCodeValid(mEdtCode.getText().toString()));
            mSlModify.setIsShadowed(mBtnModify.isEnabled());
        }
    };

    private TextWatcher mCodeTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // This is the same check as the phone watcher, seen from the code side. Once a valid
            // code is entered with a valid phone, the keyboard is hidden so the submit button can
            // be seen.
            if (mPhoneValid && WuSmsUtils.isVerificationCodeValid(s.toString())) {
                mBtnModify.setEnabled(true);
                // 隐藏软键盘
                UiUtils.View.tryHideSoftInput(getActivity());
            } else {
                mBtnModify.setEnabled(false);
            }
            mSlModify.setIsShadowed(mBtnModify.isEnabled());
        }
    };

    @Override
    public boolean onBackPressed() {
        // On the code page, back returns to the password page instead of leaving. Because
        // mShowCode is cleared, the password must be verified again to get back.
        if (mShowCode) {
            mShowCode = false;
            refreshPageUi();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_modify_phone_60);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events are unregistered on pause and registered again on resume, so replies arriving
        // while paused are not handled here, and the timeout task may then fire instead.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.USER_BIND_PHONE_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.PHONE_IDENTIFY_REPLY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so its callbacks stop touching views after the fragment is
        // destroyed.
        mCountDownTimer.cancel();
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);
        String errInfo;

        switch (event) {
            // 绑定手机结果
            case WuSmsPushMapper.USER_BIND_PHONE_REPLY:
                // A bind reply is acted on only while the wait dialog shows, that is after a
                // submit and before a timeout or cancel. Later replies are ignored.
                if (isShowingWaitDialog()) {
                    // Clears the pending mDelayTask so it cannot report a timeout after the reply.
                    removeAllPost();
                    dismissWaitDialog();
                    if (errCode == 0) {
                        // On success, the number is saved as a temporary phone under the user id
                        // and a fresh query of the bound phone is started. The query's return
                        // value is only logged, and the page closes right after the success text
                        // is set.
                        WuSmsPhoneManager.getManager().saveTempUserPhoneNumber(
                                mWuSmsInterface.getUserId(), mPhoneNum);
                        int ret = mWuSmsInterface.queryUserBindPhone();
                        Log.Fragment.w("prepare to query user bind phone, ret = %d.", ret);
                        errInfo = ThemeManager.getString(mIsModifyPhone ? R.string.smsp_modify_phone_succ : R.string.smsp_bind_phone_succ);
                        showErrInfo(errInfo);
                        finish();
                    } else {
                        // A specific message is looked up from the error code. If there is none,
                        // the generic bind or modify failure text is formatted with the code.
                        errInfo = WuSmsUtils.parsePhoneCodeErrMsg(errCode);
                        if (SysUtils.Text.isEmpty(errInfo)) {
                            errInfo = ThemeManager.getString(mIsModifyPhone ? R.string.smsp_modify_phone_fail : R.string.smsp_bind_phone_fail, errCode);
                        }
                        showErrInfo(errInfo);
                    }
                }
                break;
            // 验证码请求结果
            case WuSmsPushMapper.PHONE_IDENTIFY_REPLY:
                // These two codes reject the request because of the number's bind state. The
                // countdown is stopped and the code button restored at once so another number can
                // be tried.
                if (errCode == ConstValue.VERIFICATION_CODE_NOT_BIND || errCode == ConstValue.VERIFICATION_CODE_HAS_BIND) {
                    mCountDownTimer.cancel();
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                    mBtnCode.setEnabled(true);
                    mSlCode.setIsShadowed(true);
                    errInfo = ThemeManager.getString(errCode == ConstValue.VERIFICATION_CODE_NOT_BIND ? R.string.smsp_user_not_bind_phone : R.string.smsp_user_has_bind_phone);
                    showErrInfo(errInfo);
                    return;
                }

                // errCode carries a wait time in seconds. From 1 to 999 the code was sent and the
                // countdown restarts for that many seconds, so 60 gives 60000 ms. Above 2000 it
                // was a repeated request and the wait is errCode minus 2000, so 2045 gives 45 s.
                // Zero, negative values and 1000 to 2000 count as failure and show the code,
                // leaving the timer as it was started on click.
                if (errCode > 0 && errCode < 1000) {
                    errInfo = ThemeManager.getString(R.string.smsp_verification_has_send_to_phone, mPhoneNum);
                    mCountDownTimer.start(errCode * 1000);
                } else if (errCode > 2000) {
                    errInfo = ThemeManager.getString(R.string.smsp_verification_repeat_request_tips);
                    mCountDownTimer.start((errCode - 2000) * 1000);
                } else {
                    errInfo = ThemeManager.getString(R.string.smsp_verification_code_req_failed, errCode);
                    Log.Fragment.e("verification code error, kitError = %d.", errCode);
                }
                showErrInfo(errInfo);
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Exactly one of the two pages is visible at a time.
        mLlPagePwd.setVisibility(mShowCode ? View.GONE : View.VISIBLE);
        mLlPageCode.setVisibility(mShowCode ? View.VISIBLE : View.GONE);
    }
}
