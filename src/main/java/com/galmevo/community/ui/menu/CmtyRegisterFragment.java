package com.galmevo.community.ui.menu;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.ui.login60.CmtyRegister60Fragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Registration page (old style): creates the user, then logs in with the same name and password.
 * Each step waits under a one-minute timeout; the result events come while the wait dialog shows.
 * The steps, events and timeouts are {@link CmtyRegister60Fragment}'s; this page has its own
 * fields (which hide the 6.0 page's edit texts) and shows errors as toasts.
 */
public class CmtyRegisterFragment extends CmtyRegister60Fragment {
    /** 超时消息——注册超时 */
    protected static final int TIMEOUT_TYPE_REGISTER = 1;
    /** 用户登录名最大长度 */
    private static final int MAX_LINKAGE_USER_NAME_LEN = 16;

    protected ClearableLinedEditText mEdUserName;
    protected ClearableLinedEditText mEdPwd;
    protected ClearableLinedEditText mEdPwdConfirm;
    protected ClearableLinedEditText mEdNickName;
    private CheckBox mCheck;

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.cmty_register));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout_register);
    }

    @Override
    protected void initView() {
        mEdUserName = (ClearableLinedEditText) findViewById(R.id.cmty_register_user_name);
        mEdPwd = (ClearableLinedEditText) findViewById(R.id.cmty_register_pwd);
        mEdPwdConfirm = (ClearableLinedEditText) findViewById(R.id.cmty_register_pwd_confirm);
        mEdNickName = (ClearableLinedEditText) findViewById(R.id.cmty_register_nick_name);
        mBtRegister = (Button) findViewById(R.id.cmty_register_register);
        mCheck = (CheckBox) findViewById(R.id.cmty_cbox_agree);

        initEdit(mEdUserName, R.string.cmty_user_edit_hint);
        initEdit(mEdPwd, R.string.cmty_user_pwd_edit_hint);
        initEdit(mEdPwdConfirm, R.string.cmty_user_pwd_confirm_edit_hint);
        initEdit(mEdNickName, R.string.cmty_user_nick_name_edit_hint);
        mEdUserName.setMaxLength(MAX_LINKAGE_USER_NAME_LEN);
        mEdPwd.getInputEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdPwdConfirm.getInputEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // With no policy URL the agreement row is hidden and counts as accepted.
        View licenseAgreement = findViewById(R.id.cmty_register_ll_license_agreement);
        isAgreelicense = SysUtils.Text.isEmpty(UiShareData.sPrivProvider.getPolicyTermsUrl());
        licenseAgreement.setVisibility(isAgreelicense ? View.GONE : View.VISIBLE);

        setOnClickListener(mBtRegister, mCheck, findViewById(R.id.cmty_register_license_agreement),
                findViewById(R.id.cmty_register_exit_account_login));
    }

    /**
     * Each field keeps whether it holds text as a Boolean tag on the register button, keyed by its
     * hint; the button is enabled when all four tags are true and the license is agreed. A page
     * that hides a field sets that field's tag to true.
     */
    private void initEdit(ClearableLinedEditText edit, final int hintRid) {
        edit.setHint(hintRid);
        edit.setShowLenLimit(false);
        edit.setAlwaysShowCrossDel(false);
        mBtRegister.setTag(hintRid, false);
        mBtRegister.setEnabled(false);
        edit.setOnTextChangeListener(new ClearableLinedEditText.OnTextChangeListener() {
            @Override
            public void onChanged(String oldText, String newText) {
                mBtRegister.setTag(hintRid, !TextUtils.isEmpty(newText));
                updateRegisterEnable();
            }
        });
    }

    private void updateRegisterEnable() {
        mBtRegister.setEnabled(isAgreelicense
                && (Boolean) mBtRegister.getTag(R.string.cmty_user_edit_hint)
                && (Boolean) mBtRegister.getTag(R.string.cmty_user_pwd_edit_hint)
                && (Boolean) mBtRegister.getTag(R.string.cmty_user_pwd_confirm_edit_hint)
                && (Boolean) mBtRegister.getTag(R.string.cmty_user_nick_name_edit_hint));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The 6.0 page's handler reads its own fields, so it is not called; BaseFragment's is empty.
        int viewId = v.getId();
        if (R.id.cmty_register_register == viewId) {
            onClickRegister();
        } else if (R.id.cmty_register_license_agreement == viewId) {
            CmpgWebViewFragment.showPolicyTermsPage(getContext(), UiShareData.sPrivProvider.getPolicyTermsUrl());
        } else if (R.id.cmty_cbox_agree == viewId) {
            isAgreelicense = mCheck.isChecked();
            updateRegisterEnable();
        } else if (R.id.cmty_register_exit_account_login == viewId) {
            UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, 0);
            finish();
        }
    }

    protected void onClickRegister() {
        UiUtils.View.tryHideSoftInput(getContext(), mBtRegister);
        mUserName = mEdUserName.getInputText().trim();
        mPwd = mEdPwd.getInputText().trim();
        mPwdConfirm = mEdPwdConfirm.getInputText().trim();
        mNickname = mEdNickName.getInputText().trim();

        String errMsg = null;
        if (SysUtils.Text.isEmpty(mUserName)) {
            errMsg = ThemeManager.getString(R.string.cmty_err_user_name_empty);
        } else if (!mPwd.equals(mPwdConfirm)) {
            errMsg = getString(R.string.cmty_register_input_not_same);
        } else if (SysUtils.Text.isEmpty(mPwd)) {
            errMsg = ThemeManager.getString(R.string.bsvw_pwd_not_empty);
        }
        if (errMsg != null) {
            AlertToast.showAlert(errMsg);
            return;
        }
        doRegister();
    }

    /** Shows the wait dialog; the result events count only while it shows. */
    protected void showLoadingDialog(String msg) {
        showWaitDialog(msg);
    }

    @Override
    protected void showErrInfo(String errInfo) {
        AlertToast.showAlert(errInfo);
    }
}
