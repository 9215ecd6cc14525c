package com.galmevo.community.ui.login60;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.ui.menu.CmtyModifyPwdFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * Changes the logged-in user's password (6.0 style page); errors show under the fields.
 */
public class CmtyModifyPwd60Fragment extends BaseFragment implements KitEventHandler {
    protected EditText mEdtOldPwd;
    protected EditText mEdtNewPwd;
    protected EditText mEdtNewPwdConfirm;
    protected Button mBtOk;
    private TextView mTxtErr;

    private MsgDialogFragment mLoadingDialog;

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(getStringSafely(R.string.cmty_modify_pwd));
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
        mBtOk.setEnabled(false);
        initEdit(mEdtOldPwd, R.string.cmty_modify_pwd_old_edit_hint);
        initEdit(mEdtNewPwd, R.string.cmty_modify_pwd_new_edit_hint);
        initEdit(mEdtNewPwdConfirm, R.string.cmty_modify_pwd_confirm_edit_hint);
        setOnClickListener(mBtOk);
    }

    /** As in {@link CmtyModifyPwdFragment}: a Boolean tag per field on the OK button. */
    private void initEdit(EditText edit, final int hintRid) {
        edit.setHint(hintRid);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
                mBtOk.setTag(hintRid, s != null && s.length() > 0);
                mBtOk.setEnabled(CmtyModifyPwdFragment.isAllInput(mBtOk));
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtOk) {
            UiUtils.View.tryHideSoftInput(getContext(), mBtOk);
            String err = CmtyModifyPwdFragment.modifyPwd(mEdtOldPwd.getText().toString(),
                    mEdtNewPwd.getText().toString(), mEdtNewPwdConfirm.getText().toString());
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

    /** Shows the loading dialog a request waits under. */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.buildLoadingDialog(getStringSafely(R.string.cmty_modify_pwd_doing), null);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show(this);
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected boolean isShowLoadingDialog() {
        return mLoadingDialog != null && mLoadingDialog.isVisible();
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onKitEventReceived(int event, int handle, int error) {
        UiUtils.Dev.logKitEvent(this, event, handle, error);
    }
}
