/*
 * Asks the library to mail an account's password to the email bound to it. The page pre-fills the
 * account name from its arguments; on success retrieveByEmail sets RESULT_OK with the name and
 * closes the page, and on failure it returns error text for the caller to show. The method is
 * static and takes the page as an argument, so other pages can run the same flow on themselves.
 */
package com.galmevo.aprivate.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmevo.aprivate.PrivateModule;
import com.galmevo.aprivate.R;
import com.galmevo.aprivate.data.ClibMiscInfo;
import com.galmevo.base.api.PrivProvider;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 邮箱找回密码页: the library mails the account's password to the email bound to it. On success
 * the page returns RESULT_OK with the account name under "resetInputName".
 */
public class PrivRetrievePwdFragment extends BaseFragment {
    /**
     * The caller reads the account name back from the result Intent under this key.
     */
    protected static final String KEY_RESET_INPUT_NAME = "resetInputName";

    private ClearableLinedEditText mEdtAccount;
    private View mBtnRetrieveEmail;

    /**
     * Starts the page for a result, so the caller's result handler gets requestCode and, on
     * success, the account name.
     */
    public static void showThisPage(BaseFragment from, Bundle data, int requestCode) {
        SimpleActivity.startFragmentForResult(from, PrivRetrievePwdFragment.class, data, requestCode);
    }

    @Override
    protected void initField() {
        setTitle(ThemeManager.getString(R.string.priv_retrieve_pwd_title));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.priv_layout_retrieve_email);
    }

    @Override
    protected void initView() {
        mEdtAccount = (ClearableLinedEditText) findViewById(R.id.priv_edit_retrieve_account);
        mBtnRetrieveEmail = findViewById(R.id.priv_btn_retrieve_email);
        mEdtAccount.setHint(R.string.priv_retrieve_account_hint);
        mEdtAccount.setShowLenLimit(false);
        // The caller passes the account name under KEY_USER_NAME, which may be absent.
        mEdtAccount.setInputText(mExtra.getString(PrivProvider.KEY_USER_NAME));
        setOnClickListener(mBtnRetrieveEmail);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnRetrieveEmail) {
            UiUtils.View.tryHideSoftInput(getContext(), v);
            // The name is trimmed before the call, so an all-space entry is reported as empty.
            String err = retrieveByEmail(this, mEdtAccount.getInputText().trim());
            if (err != null) {
                AlertToast.showAlert(err);
            }
        }
    }

    /**
     * Asks the library to mail the password of userName; on success ends page with RESULT_OK and
     * the name under "resetInputName".
     *
     * @return the error text, or null on success
     */
    public static String retrieveByEmail(BaseFragment page, String userName) {
        if (SysUtils.Text.isEmpty(userName)) {
            return ThemeManager.getString(R.string.priv_retrieve_account_empty);
        }
        // The library gets the account name, a language number (1 for Chinese, 2 for any other
        // language) and the app's display name; clibRsMap turns its result into the kit's result
        // code, where 0 means success.
        int ret = KitRs.clibRsMap(PrivateModule.jniRetrievePwdByEmail(userName,
                ClibMiscInfo.LanguageMap(ShareData.sLanguageManager.getCurLanguage()),
                ThemeManager.getString(R.string.app_name)));
        if (ret != 0) {
            // Every non-zero result shows the same generic failure text.
            return ThemeManager.getString(R.string.priv_retrieve_pwd_failed);
        }
        Intent data = new Intent();
        data.putExtra(KEY_RESET_INPUT_NAME, userName);
        // setResult must run before finish so the caller receives the name.
        page.setResult(Activity.RESULT_OK, data);
        page.finish();
        return null;
    }
}
