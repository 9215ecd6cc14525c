/*
 * A page where the logged-in user changes the password by typing the old one and the new one
 * twice. Each of the three fields records whether it holds text as a tag on the OK button, and the
 * button is enabled only when all three tags are true. Tapping OK hides the keyboard and passes
 * the texts to the static modifyPwd. That method checks them, calls the native library with the
 * current user's name, and returns null or an error text. The page then shows either the error or
 * a success toast and closes. Within this class, the loading dialog is only ever dismissed, when
 * the view is destroyed.
 */
package com.galmevo.community.ui.menu;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Changes the logged-in user's password (old style page): the old password, and the new one
 * typed twice.
 */
public class CmtyModifyPwdFragment extends BaseFragment implements KitEventHandler {
    protected ClearableLinedEditText mEdOldPwd;
    protected ClearableLinedEditText mEdNewPwd;
    protected ClearableLinedEditText mEdNewPwdConfirm;
    protected Button mBtOk;

    /**
     * Built on the first showLoadingDialog call and reused afterwards; null until then.
     */
    private MsgDialogFragment mLoadingDialog;

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.cmty_modify_pwd));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout_modify_pwd);
    }

    @Override
    protected void initView() {
        mEdOldPwd = (ClearableLinedEditText) findViewById(R.id.cmty_modify_pwd_old);
        mEdNewPwd = (ClearableLinedEditText) findViewById(R.id.cmty_modify_pwd_new);
        mEdNewPwdConfirm = (ClearableLinedEditText) findViewById(R.id.cmty_modify_pwd_confirm);
        mBtOk = (Button) findViewById(R.id.cmty_modify_pwd_ok);
        // Starts disabled because all three fields start empty; initEdit sets each field's tag to
        // false to match.
        mBtOk.setEnabled(false);
        // The hint resource ids double as tag keys, which View.setTag(int, Object) requires to be
        // resource ids; isAllInput reads the same three ids.
        initEdit(mEdOldPwd, R.string.cmty_modify_pwd_old_edit_hint);
        initEdit(mEdNewPwd, R.string.cmty_modify_pwd_new_edit_hint);
        initEdit(mEdNewPwdConfirm, R.string.cmty_modify_pwd_confirm_edit_hint);
        setOnClickListener(mBtOk);
    }

    /**
     * Each field keeps whether it holds text as a Boolean tag on the OK button, keyed by its hint;
     * a page that hides a field sets its tag to true.
     */
    private void initEdit(ClearableLinedEditText edit, final int hintRid) {
        edit.setHint(hintRid);
        edit.setShowLenLimit(false);
        edit.getInputEditView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Seeds the tag so isAllInput finds a Boolean before this field is ever edited.
        mBtOk.setTag(hintRid, false);
        edit.setOnTextChangeListener(new ClearableLinedEditText.OnTextChangeListener() {
            @Override
            public void onChanged(String oldText, String newText) {
                // Only emptiness is checked, so text of only spaces counts as input.
                mBtOk.setTag(hintRid, !TextUtils.isEmpty(newText));
                mBtOk.setEnabled(isAllInput(mBtOk));
            }
        });
    }

    /**
     * Unboxes the three tags, so a tag that was never set is null and throws a
     * NullPointerException here.
     */
    public static boolean isAllInput(View okButton) {
        return (Boolean) okButton.getTag(R.string.cmty_modify_pwd_old_edit_hint)
                && (Boolean) okButton.getTag(R.string.cmty_modify_pwd_new_edit_hint)
                && (Boolean) okButton.getTag(R.string.cmty_modify_pwd_confirm_edit_hint);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtOk) {
            UiUtils.View.tryHideSoftInput(getContext(), mBtOk);
            // The texts are passed untrimmed, so leading or trailing spaces reach the library as
            // typed.
            String err = modifyPwd(mEdOldPwd.getInputText(), mEdNewPwd.getInputText(),
                    mEdNewPwdConfirm.getInputText());
            if (err != null) {
                AlertToast.showAlert(err);
            } else {
                AlertToast.showAlert(getStringSafely(R.string.cmty_modify_pwd_ok));
                finish();
            }
        }
    }

    /**
     * Changes the logged-in user's password through the library.
     *
     * @return the error text, or null when the password is changed
     */
    public static String modifyPwd(String oldPwd, String newPwd, String newPwdConfirm) {
        // Only the new password is checked for emptiness; the old one is passed on as typed.
        if (SysUtils.Text.isEmpty(newPwd)) {
            return ThemeManager.getString(R.string.bsvw_pwd_not_empty);
        }
        // Compared before any library call; for example, "abc" and "abd" return the mismatch text.
        if (!newPwd.equals(newPwdConfirm)) {
            return ThemeManager.getString(R.string.cmty_modify_pwd_new_pwd_not_same);
        }
        CmntyUserInterface user = null;
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            user = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        // Without a community factory or user interface, the result is RS_NOT_INIT, which goes
        // through the same error mapping below as a library failure.
        int ret = user == null ? KitRs.RS_NOT_INIT
                : KitRs.clibRsMap(CmntyUserInfo.jniModifyUserPwd(user.getUserName(), oldPwd, newPwd));
        if (ret == 0) {
            return null;
        }
        // Codes without a specific message fall back to the generic failure text.
        String err = CmtyMenuUtils.getLnkgErrMsg(ret);
        return TextUtils.isEmpty(err) ? ThemeManager.getString(R.string.bsvw_comm_fail) : err;
    }

    /** Shows the loading dialog a request waits under. */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.buildLoadingDialog(getStringSafely(R.string.cmty_modify_pwd_doing), null);
            // Not cancelable, so the user cannot dismiss it while waiting.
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
        // False when the dialog was never built or is not currently visible.
        return mLoadingDialog != null && mLoadingDialog.isVisible();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog does not stay up after its page.
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onKitEventReceived(int event, int handle, int error) {
        // Events are only logged; the password change in modifyPwd returns its result directly and
        // waits on no event.
        UiUtils.Dev.logKitEvent(this, event, handle, error);
    }
}
