/*
 * Shows a password-retrieval page with an account field. When the page's extras carry a user name,
 * it is filled into the field. Tapping the retrieve button hides the keyboard, hands the trimmed
 * account to PrivRetrievePwdFragment.retrieveByEmail, and shows the string it returns in the error
 * line under the field.
 */
package com.galmevo.aprivate.ui.ui60;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.aprivate.R;
import com.galmevo.aprivate.ui.PrivRetrievePwdFragment;
import com.galmevo.base.api.PrivProvider;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;

/**
 * 邮箱找回密码页 (6.0 界面), the same job as {@link PrivRetrievePwdFragment}.
 */
public class PrivRetrievePwd60Fragment extends BaseFragment {
    private EditText mEdtAccount;
    private View mBtnRetrieveEmail;
    private TextView mTxtEmailErr;

    public static void showThisPage(BaseFragment from, Bundle data, int requestCode) {
        SimpleActivity.startFragmentForResult(from, PrivRetrievePwd60Fragment.class, data, requestCode);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(ThemeManager.getString(R.string.priv_retrieve_pwd_title));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.priv_layout_retrieve_email_60);
    }

    @Override
    protected void initView() {
        mEdtAccount = (EditText) findViewById(R.id.priv_edit_retrieve_account);
        mBtnRetrieveEmail = findViewById(R.id.priv_btn_retrieve_email);
        mTxtEmailErr = (TextView) findViewById(R.id.priv_txt_retrieve_err);
        // Without a name in the extras the field stays empty. A name that is present, even an
        // empty one, replaces the field's text.
        String name = mExtra.getString(PrivProvider.KEY_USER_NAME);
        if (name != null) {
            mEdtAccount.setText(name);
        }
        setOnClickListener(mBtnRetrieveEmail);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Clicks on any other view get only the base handling above.
        if (v == mBtnRetrieveEmail) {
            UiUtils.View.tryHideSoftInput(getContext(), v);
            // Blanks around the account are trimmed before it is sent. The returned text replaces
            // the error line on every tap, and a null result clears it, since a TextView shows
            // null as empty text.
            String err = PrivRetrievePwdFragment.retrieveByEmail(this,
                    mEdtAccount.getText().toString().trim());
            mTxtEmailErr.setText(err);
        }
    }
}
