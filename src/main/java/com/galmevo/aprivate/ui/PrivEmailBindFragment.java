/*
 * Binds or changes the account's email in two steps: requestCode checks the address, asks the data
 * manager for a code and records the address and send time, then bindEmail sends the typed code
 * for validation and closes the page on success. The recorded address and time live in
 * PrivShareData.sDataManager, so the wait between codes carries across page openings.
 */
package com.galmevo.aprivate.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.aprivate.PrivShareData;
import com.galmevo.aprivate.R;
import com.galmevo.base.api.PrivProvider;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 绑定 (或更换) 邮箱: a code is mailed to the typed address, and the address is bound once the
 * code is validated. A new code can be asked for once a minute.
 */
public class PrivEmailBindFragment extends BaseFragment {
    /**
     * The least number of seconds between two code requests for the same address.
     */
    private static final int VCODE_INTERVAL_SEC = 60;

    private ClearableLinedEditText mEdtEmail;
    private ClearableLinedEditText mEdtCode;
    private View mBtnCode;
    private View mBtnBind;
    /**
     * Only picks the title; both modes send and validate a code the same way.
     */
    private boolean mIsChange;

    public static void showThisPage(Context context, boolean isChange) {
        Bundle args = new Bundle();
        args.putBoolean(PrivProvider.KEY_EMAIL_CHANGE, isChange);
        SimpleActivity.startFragment(context, PrivEmailBindFragment.class, args);
    }

    @Override
    protected void initField() {
        // When the key is missing, getBoolean gives false, so the page opens in bind mode.
        mIsChange = mExtra.getBoolean(PrivProvider.KEY_EMAIL_CHANGE);
        setTitle(ThemeManager.getString(mIsChange ? R.string.priv_email_change : R.string.priv_email_bind));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.priv_fragment_email_bind);
    }

    @Override
    protected void initView() {
        mEdtEmail = (ClearableLinedEditText) findViewById(R.id.priv_edit_email);
        mEdtCode = (ClearableLinedEditText) findViewById(R.id.priv_edit_email_code);
        mBtnCode = findViewById(R.id.priv_btn_email_code);
        mBtnBind = findViewById(R.id.priv_btn_email_bind);
        mEdtEmail.setHint(R.string.priv_email_hint);
        mEdtEmail.setShowLenLimit(false);
        mEdtCode.setHint(R.string.priv_email_code_hint);
        mEdtCode.setShowLenLimit(false);
        // Pre-fills the address the last code was sent to, which pairs with the wait check in
        // requestCode.
        mEdtEmail.setInputText(PrivShareData.sDataManager.getEmailLastInputName());
        setOnClickListener(mBtnCode, mBtnBind);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The keyboard is hidden before either button's work, so toasts are not covered.
        UiUtils.View.tryHideSoftInput(getContext(), v);
        if (v == mBtnCode) {
            requestCode();
        } else if (v == mBtnBind) {
            bindEmail();
        }
    }

    private void requestCode() {
        String email = mEdtEmail.getInputText().trim();
        if (!SysUtils.Text.isEmailValid(email)) {
            AlertToast.showAlert(ThemeManager.getString(R.string.priv_email_invalid));
            return;
        }
        // Seconds since the epoch, the unit the stored timestamp uses.
        int now = (int) (System.currentTimeMillis() / 1000);
        // Seconds left until a new code is allowed; with a last send at 1000 and now at 1030, this
        // gives 1000 + 60 - 1030 = 30.
        int wait = PrivShareData.sDataManager.getEmailLastGetVerCodeTimestamp() + VCODE_INTERVAL_SEC - now;
        // The wait only applies to the address that was last sent a code; a different valid
        // address is sent a code at once.
        if (wait > 0 && email.equals(PrivShareData.sDataManager.getEmailLastInputName())) {
            AlertToast.showAlert(ThemeManager.getString(R.string.priv_email_code_wait, wait));
            return;
        }
        // A non-zero result leaves the stored address and time unchanged, so a failed request does
        // not start the wait.
        if (PrivShareData.sDataManager.requestBoundEmailVcode(email) != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        // These are recorded only after a successful request, and both the next wait check and the
        // next pre-fill read them.
        PrivShareData.sDataManager.setEmailLastInputName(email);
        PrivShareData.sDataManager.setEmailLastGetVerCodeTimestamp(now);
        AlertToast.showAlert(ThemeManager.getString(R.string.priv_email_code_sent, email));
    }

    private void bindEmail() {
        String code = mEdtCode.getInputText().trim();
        // At most nine digits keeps the value below Integer.MAX_VALUE (2147483647), so parseInt
        // below cannot overflow.
        if (!SysUtils.Text.isNumeric(code) || code.length() > 9) {
            AlertToast.showAlert(ThemeManager.getString(R.string.priv_email_code_invalid));
            return;
        }
        // Any non-zero result from validation is shown as an invalid code, with no separate
        // network-error message.
        if (PrivShareData.sDataManager.validateEmailVcode(Integer.parseInt(code)) != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.priv_email_code_invalid));
            return;
        }
        AlertToast.showAlert(ThemeManager.getString(R.string.priv_email_bind_ok));
        finish();
    }
}
