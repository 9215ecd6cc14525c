/*
 * Runs the password change on the 6.0 style page with its own layout and fields, reusing the
 * parent's OK button, modifyPwd and isAllInput. Each field records whether it is non-empty as a
 * tag on the OK button, keyed by its hint resource id, and OK is enabled only when isAllInput
 * accepts those tags. On OK the keyboard hides, modifyPwd returns an error text or null, and the
 * page shows the error or toasts success and closes.
 */
package com.galmevo.community.ui.login60;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.ui.menu.CmtyModifyPwdFragment;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * Changes the logged-in user's password (6.0 style page); errors show under the fields. The
 * loading dialog and the event log come from {@link CmtyModifyPwdFragment}, whose fields stay unset.
 */
public class CmtyModifyPwd60Fragment extends CmtyModifyPwdFragment {
    protected EditText mEdtOldPwd;
    protected EditText mEdtNewPwd;
    protected EditText mEdtNewPwdConfirm;
    private TextView mTxtErr;

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        super.initField();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_page_modify_pwd_60);
    }

    @Override
    protected void initView() {
        mEdtOldPwd = (EditText) findViewById(R.id.cmty_modify_pwd_old);
        mEdtNewPwd = (EditText) findViewById(R.id.cmty_modify_pwd_new);
        mEdtNewPwdConfirm = (EditText) findViewById(R.id.cmty_modify_pwd_confirm);
        mBtOk = (Button) findViewById(R.id.cmty_modify_pwd_ok);
        mTxtErr = (TextView) findViewById(R.id.cmty_txt_account_login_err);
        // OK starts disabled until all three fields have text.
        mBtOk.setEnabled(false);
        initEdit(mEdtOldPwd, R.string.cmty_modify_pwd_old_edit_hint);
        initEdit(mEdtNewPwd, R.string.cmty_modify_pwd_new_edit_hint);
        initEdit(mEdtNewPwdConfirm, R.string.cmty_modify_pwd_confirm_edit_hint);
        setOnClickListener(mBtOk);
    }

    /** As in {@link CmtyModifyPwdFragment}: a Boolean tag per field on the OK button. */
    private void initEdit(EditText edit, final int hintRid) {
        edit.setHint(hintRid);
        // The password variation masks the typed characters.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // View.setTag with a key needs a resource id, which the hint id is; the initial false
        // means an untouched field counts as empty.
        mBtOk.setTag(hintRid, false);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even a space, marks the field filled; clearing it sets the tag
                // back to false before isAllInput is asked again.
                mBtOk.setTag(hintRid, s != null && s.length() > 0);
                mBtOk.setEnabled(isAllInput(mBtOk));
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The old page's handler reads its own fields, so it is not called; BaseFragment's is empty.
        if (v == mBtOk) {
            UiUtils.View.tryHideSoftInput(getContext(), mBtOk);
            String err = modifyPwd(mEdtOldPwd.getText().toString(),
                    mEdtNewPwd.getText().toString(), mEdtNewPwdConfirm.getText().toString());
            // A null error from modifyPwd means success.
            if (err != null) {
                showErrInfo(err);
            } else {
                AlertToast.showAlert(getStringSafely(R.string.cmty_modify_pwd_ok));
                finish();
            }
        }
    }

    protected void showErrInfo(String err) {
        mTxtErr.setText(err);
    }
}
