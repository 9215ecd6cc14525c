/*
 * Shows the bound email and offers change or unbind. Change opens the bind page in change mode and
 * closes this one. Unbind asks the data manager to remove the binding, then clears the local email
 * and closes the page only on success.
 */
package com.galmevo.aprivate.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmevo.aprivate.PrivShareData;
import com.galmevo.aprivate.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * 已绑定邮箱的管理: shows the bound email, and changes or unbinds it.
 */
public class PrivEmailEditFragment extends BaseFragment {
    private TextView mTxtEmail;
    private View mBtnChange;
    private View mBtnUnbind;

    public static void showThisPage(Context context) {
        SimpleActivity.startFragment(context, PrivEmailEditFragment.class);
    }

    @Override
    protected void initField() {
        setTitle(ThemeManager.getString(R.string.priv_email_manage));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.priv_fragment_email_edit);
    }

    @Override
    protected void initView() {
        mTxtEmail = (TextView) findViewById(R.id.priv_txt_email);
        mBtnChange = findViewById(R.id.priv_btn_email_change);
        mBtnUnbind = findViewById(R.id.priv_btn_email_unbind);
        setOnClickListener(mBtnChange, mBtnUnbind);
    }

    /**
     * The email is read again on each resume, so it stays current when the user comes back from
     * another page.
     */
    @Override
    public void onCompatResume() {
        super.onCompatResume();
        mTxtEmail.setText(PrivShareData.sDataManager.getEmail());
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnChange) {
            // This page is finished right after opening the bind page, so going back from there
            // skips it.
            PrivEmailBindFragment.showThisPage(getContext(), true);
            finish();
        } else if (v == mBtnUnbind) {
            // A failure keeps the page open and the local email unchanged.
            if (PrivShareData.sDataManager.unboundEmail() != 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                return;
            }
            // The locally held email is cleared only after the unbind call returns 0.
            PrivShareData.sDataManager.cleanUserEmail();
            AlertToast.showAlert(ThemeManager.getString(R.string.priv_email_unbind_ok));
            finish();
        }
    }
}
