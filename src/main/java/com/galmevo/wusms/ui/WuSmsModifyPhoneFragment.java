/*
 * Runs a two-step screen that binds a phone number to the account, or replaces one already bound.
 * Step one checks the typed password through the community user interface. On success, mShowCode
 * flips and refreshPageUi swaps the password panel for the phone-and-code panel; Back swaps it
 * back. Step two requests an SMS code, which starts a countdown on the code button, then submits
 * the number and code. Both results arrive later as kit events, which the fragment receives only
 * between resume and pause. A wait dialog and a delayed timeout task cover the bind request, and
 * the reply, the timeout or dismissing the dialog each re-enable the modify button.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUserInterface;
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
import com.galmevo.wusms.api.WuSmsPhoneManager;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.impl.WuSmsCountDownTimer;
import com.galmevo.wusms.utils.WuSmsUtils;

public class WuSmsModifyPhoneFragment extends BaseFragment implements KitEventHandler {

    /**
     * Opens this fragment hosted in a SimpleActivity.
     */
    public static void showThisPage(Context ctx) {
        SimpleActivity.startFragment(ctx, WuSmsModifyPhoneFragment.class);
    }

    /**
     * 60 000 ms: how long the wait dialog stays up before mDelayTask reports a timeout.
     */
    private static final int DEF_DELAY_MODIFY_MS = 60 * 1000;

    private LinearLayout mLlPagePwd, mLlPageCode;
    private ClearableLinedEditText mClePwd, mClePhone, mCleCode;
    private CountDownTimer mCountDownTimer;
    private Button mBtnNext, mBtnCode, mBtnModify;
    /**
     * False shows the password step and true shows the phone-and-code step; refreshPageUi,
     * onBackPressed and the countdown ticks all read it.
     */
    private boolean mShowCode = false;
    /**
     * Result of the last phone-number check; it gates both the code button and the modify button.
     */
    private boolean mPhoneValid = false;
    /**
     * Set once in initDatas: true when the account already has a valid bound number, which selects
     * the modify strings over the bind strings throughout.
     */
    private boolean mIsModifyPhone = false;
    /**
     * Number captured at the last code request or submit; the success path saves this value rather
     * than rereading the field.
     */
    private String mPhoneNum;

    private WuSmsInterface mWuSmsInterface = null;
    private CmntyUserInterface mCmntyUserInterface = null;

    private ClearableLinedEditText.OnTextChangeListener mPwdTextChangeListener = new ClearableLinedEditText.OnTextChangeListener() {
        @Override
        public void onChanged(String from, String to) {
            // Any non-empty text enables Next; the password is only checked on click.
            mBtnNext.setEnabled(!SysUtils.Text.isEmpty(to));
        }
    };

    private ClearableLinedEditText.OnTextChangeListener mPhoneTextChangeListener = new ClearableLinedEditText.OnTextChangeListener() {
        @Override
        public void onChanged(String from, String to) {
            mPhoneValid = SysUtils.Text.isPhoneValid(to);
            mBtnCode.setEnabled(mPhoneValid);

            // Modify is only re-enabled by the code listener, so after fixing the number the user
            // must edit the code again to submit.
            if (!mPhoneValid)
                mBtnModify.setEnabled(false);
        }
    };

    private ClearableLinedEditText.OnTextChangeListener mCodeTextChangeListener = new ClearableLinedEditText.OnTextChangeListener() {
        @Override
        public void onChanged(String from, String to) {
            // Both must hold, so a valid code typed before a valid number leaves Modify disabled.
            if (mPhoneValid && WuSmsUtils.isVerificationCodeValid(to)) {
                mBtnModify.setEnabled(true);
                UiUtils.View.tryHideSoftInput(getActivity());
            } else {
                mBtnModify.setEnabled(false);
            }
        }
    };

    /**
     * Fires only if no bind reply cancels it first; it closes the dialog, shows a timeout toast
     * and lets the user retry.
     */
    private Runnable mDelayTask = new Runnable() {
        @Override
        public void run() {
            dismissWaitDialog();
            AlertToast.showAlert(ThemeManager.getString(mIsModifyPhone ?
                    R.string.smsp_modify_phone_over_time : R.string.smsp_bind_phone_over_time));
            mBtnModify.setEnabled(true);
        }
    };

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // String resource id to show at the end; 0 means nothing to report.
        int err = 0;
        if (mBtnNext == v) {
            String pwd = mClePwd.getInputText();
            // A wrong password keeps the user on step one with a bad-password toast.
            if (!mCmntyUserInterface.verifyUserPwd(mCmntyUserInterface.getUserName(),
                    pwd)) {
                err = R.string.bsvw_comm_bad_password;
            } else {
                UiUtils.View.tryHideSoftInput(getActivity());
                mShowCode = true;
                refreshPageUi();
                // Returns early so the shared error toast below is skipped.
                return;
            }

        } else if (mBtnModify == v) {
            mPhoneNum = mClePhone.getInputText();
            byte[] verCodeBytes = WuSmsUtils.transferVerCode(mCleCode.getInputText());
            // A return of 0 only means the request went out; the actual outcome arrives as
            // USER_BIND_PHONE_REPLY.
            if (mWuSmsInterface.bindPhoneCode(mPhoneNum, verCodeBytes) == 0) {
                // Blocks a second submit while waiting; the timeout, the reply or dismissing the
                // dialog enables it again.
                mBtnModify.setEnabled(false);
                showWaitDialog(ThemeManager.getString(mIsModifyPhone ?
                        R.string.smsp_modify_phone_tips : R.string.smsp_bind_phone_tips));
                postDelay(mDelayTask, DEF_DELAY_MODIFY_MS);
            } else {
                err = R.string.bsvw_comm_fail;
            }

        } else if (mBtnCode == v) {
            mPhoneNum = mClePhone.getInputText();
            // A return of 0 starts the default countdown at once; PHONE_IDENTIFY_REPLY may later
            // restart it with the server's wait time or cancel it.
            if (mWuSmsInterface.requestPhoneCode(mPhoneNum, WuSmsInterface.REQ_TYPE_CODE_BIND) == 0) {
                mBtnCode.setEnabled(false);
                mCountDownTimer.start();
            } else {
                err = R.string.bsvw_comm_fail;
            }
        }

        if (err != 0) {
            AlertToast.showAlert(ThemeManager.getString(err));
        }
    }

    @Override
    protected void doWaitDialogDismiss(boolean doOnRet) {
        super.doWaitDialogDismiss(doOnRet);
        // Any dismissal, whether by reply, timeout or user, drops the pending timeout so it cannot
        // fire later with a stale toast.
        removePost(mDelayTask);
        mBtnModify.setEnabled(true);
    }

    @Override
    protected boolean initDatas() {
        // If the global factory is some other type, both interfaces stay null and initDatas
        // returns false.
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsApiFactory factory = (WuSmsApiFactory) UiShareData.sApiFactory;
            mWuSmsInterface = factory.getSmsInterface();
            mCmntyUserInterface = factory.getLnkgInterface();
            if (mWuSmsInterface != null) {
                // A valid bound number selects modify mode; anything else selects bind mode.
                mIsModifyPhone = SysUtils.Text.isPhoneValid(
                        mWuSmsInterface.getUserBindPhone());
            }
        }

        // The click and event handlers call both interfaces directly, so they rely on this
        // returning true.
        return mWuSmsInterface != null && mCmntyUserInterface != null;
    }

    @Override
    protected void initField() {
        mCountDownTimer = new WuSmsCountDownTimer() {
            @Override
            public void onFinish() {
                super.onFinish();
                // The code button is restored whichever step is visible; the ticks touch it only
                // while the code step is.
                mBtnCode.setText(ThemeManager.getString(
                        R.string.smsp_obtain_verification_code));
                // Enabled only if the number currently typed is valid.
                mBtnCode.setEnabled(mPhoneValid);
            }

            @Override
            protected void onRemainTime(int remainSec) {
                if (mShowCode) {
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_remain_time_format,
                            remainSec));
                    // Disabled again on every tick because the phone listener may have re-enabled
                    // the button after an edit during the countdown.
                    mBtnCode.setEnabled(false);
                }
            }
        };
    }

    @Override
    protected void initView() {
        mLlPagePwd = (LinearLayout) findViewById(R.id.ll_modify_phone_pwd);
        mLlPageCode = (LinearLayout) findViewById(R.id.ll_modify_phone_code);
        mClePwd = (ClearableLinedEditText) findViewById(R.id.cle_modify_phone_pwd);
        mClePhone = (ClearableLinedEditText) findViewById(R.id.cle_page_phone_number);
        mCleCode = (ClearableLinedEditText) findViewById(R.id.cle_page_phone_code);
        mBtnNext = (Button) findViewById(R.id.btn_modify_phone_next);
        mBtnModify = (Button) findViewById(R.id.btn_page_sure);
        mBtnCode = (Button) findViewById(R.id.btn_page_phone_code);

        mClePwd.setHint(R.string.smsp_input_user_name);
        mClePwd.setShowLenLimit(false);
        mClePwd.setAlwaysShowCrossDel(false);
        mClePwd.setOnTextChangeListener(mPwdTextChangeListener);
        // Masks the typed characters as a password.
        mClePwd.getInputEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Shared helpers configure the code and number fields and attach the listeners above.
        WuSmsUtils.initPhoneCodeView(mCleCode, mCodeTextChangeListener);
        WuSmsUtils.initPhoneNumberView(mClePhone, mPhoneTextChangeListener);

        mBtnNext.setText(ThemeManager.getString(R.string.bsvw_comm_next));
        // All three buttons start disabled; only the text listeners and the timer enable them.
        mBtnNext.setEnabled(false);
        mBtnModify.setEnabled(false);
        mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
        mBtnCode.setEnabled(false);

        setOnClickListener(mBtnNext, mBtnCode, mBtnModify);


        // Title and button text depend on the mode; the phone hint is replaced only in modify
        // mode.
        if (mIsModifyPhone) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_modify_phone));
            mClePhone.setHint(ThemeManager.getString(R.string.smsp_phone_number_new));
            mBtnModify.setText(ThemeManager.getString(R.string.bsvw_comm_modify));
        } else {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_bind_phone));
            mBtnModify.setText(ThemeManager.getString(R.string.bsvw_bind_slave));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back on step two returns to the password step instead of leaving; the countdown keeps
        // running.
        if (mShowCode) {
            mShowCode = false;
            refreshPageUi();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registration in onCompatResume, so events sent while paused do not reach
        // this fragment.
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
        // Stops the timer so its callbacks no longer touch the button after the view is gone.
        mCountDownTimer.cancel();
    }

    @Override
    public void onKitEventReceived(int eventcode, int error, int source) {
        UiUtils.Dev.logKitEvent(this, eventcode, error, source);
        switch (eventcode) {
            case WuSmsPushMapper.USER_BIND_PHONE_REPLY:
                // With no wait dialog, a late reply after the timeout or a dismissal is ignored,
                // so it cannot close the page.
                if (!isShowingWaitDialog()) {
                    break;
                }
                // Clears the pending timeout before closing the dialog.
                removeAllPost();
                dismissWaitDialog();

                // 0 means success; any other value is an error code.
                if (source == 0) {
                    // 保存新手机号码到临时数据中
                    WuSmsPhoneManager.getManager().saveTempUserPhoneNumber(
                            mWuSmsInterface.getUserId(), mPhoneNum);
                    // 重新查询一次，更新手机绑定信息
                    int ret = mWuSmsInterface.queryUserBindPhone();
                    // Logged whatever the query returned; the page closes either way.
                    Log.Fragment.w("prepare to query user bind phone, ret = %d.", ret);

                    AlertToast.showAlert(ThemeManager.getString(mIsModifyPhone ?
                            R.string.smsp_modify_phone_succ : R.string.smsp_bind_phone_succ));
                    finish();
                } else {
                    String errMsg = WuSmsUtils.parsePhoneCodeErrMsg(source);
                    // An empty parse result means the code is unknown, so a generic failure text
                    // that includes the code is used instead.
                    if (SysUtils.Text.isEmpty(errMsg)) {
                        errMsg = ThemeManager.getString(mIsModifyPhone ?
                                R.string.smsp_modify_phone_fail : R.string.smsp_bind_phone_fail, source);
                    }

                    AlertToast.showAlert(errMsg);
                }
                break;

            case WuSmsPushMapper.PHONE_IDENTIFY_REPLY:
                String errMsg = null;
                // The two constants are checked first, so they win even if their values fall in
                // the ranges below; they stop the countdown and let the user request again at
                // once.
                if (source == ConstValue.VERIFICATION_CODE_NOT_BIND) {
                    errMsg = ThemeManager.getString(R.string.smsp_user_not_bind_phone);
                    mCountDownTimer.cancel();
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                    mBtnCode.setEnabled(true);
                    AlertToast.showAlert(errMsg);
                    return;

                } else if (source == ConstValue.VERIFICATION_CODE_HAS_BIND) {
                    errMsg = ThemeManager.getString(R.string.smsp_user_has_bind_phone);
                    mCountDownTimer.cancel();
                    mBtnCode.setText(ThemeManager.getString(R.string.smsp_obtain_verification_code));
                    mBtnCode.setEnabled(true);
                    AlertToast.showAlert(errMsg);
                    return;

                } else if (source > 0 && source < 1000) {
                    // code sent, value is the wait time in seconds
                    errMsg = ThemeManager.getString(R.string.smsp_verification_has_send_to_phone,
                            mPhoneNum);
                    // For example, source 90 restarts the countdown at 90 000 ms, replacing the
                    // default one started on click.
                    mCountDownTimer.start(source * 1000);

                } else if (source > 2000) {
                    // repeated request, value minus 2000 is the remaining wait in seconds
                    errMsg = ThemeManager.getString(R.string.smsp_verification_repeat_request_tips);
                    // For example, source 2045 leaves 45 s, so the countdown restarts at 45 000
                    // ms.
                    mCountDownTimer.start((source - 2000) * 1000);

                } else {
                    // Covers values up to 0 and 1000 to 2000; the countdown is not cancelled, so
                    // the code button stays locked until it ends.
                    AlertToast.showAlert(ThemeManager.getString(R.string.smsp_verification_code_req_failed,
                            source));
                    Log.Fragment.e("verification code error, kitError = %d.", source);
                    return;
                }

                // Only the two informational branches reach this centered toast.
                AlertToast.showAlertCenter(errMsg);
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Exactly one of the two panels is visible at a time.
        mLlPagePwd.setVisibility(mShowCode ? View.GONE : View.VISIBLE);
        mLlPageCode.setVisibility(mShowCode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setContent() {
        // The layout must contain every id looked up in initView.
        setContentView(R.layout.smsp_fragment_modify_phone);
    }
}
