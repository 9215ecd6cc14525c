/*
 * Shows a phone number handed in by the caller and lets the user say whether the existing account
 * on that number is theirs. The phone and its code arrive as bundle extras, are read in initField
 * and the phone is shown by refreshPageUi. "Is me" goes on to the password page with only the
 * phone. "Not me" goes to the registration-password page with both values.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;

/**
 * <p>账号认领Ui</p>
 */
public class WuSmsAccountClaimFragment extends BaseFragment {
    /**
     * Same keys are written by showThisPage and read back in initField, so they must stay in step.
     */
    private static final String KEY_PHONE = "k.phone";
    private static final String KEY_CODE = "k.code";

    private TextView mTxtUserName;
    /** 手机号码 */
    private String mPhoneNum;
    private String mPhoneCode;

    /**
     * Builds the argument bundle and opens this fragment inside SimpleActivity; the code is only
     * carried through to the "not me" path.
     */
    public static void showThisPage(Context context, String phone, String code) {
        Bundle args = new Bundle();
        args.putString(KEY_PHONE, phone);
        args.putString(KEY_CODE, code);
        args.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, WuSmsAccountClaimFragment.class, args);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        if (id == R.id.btn_is_me) {
            WuSmsAccountInputPwdFragment.showThisPage(getContext(), mPhoneNum);
        } else if (id == R.id.btn_not_me) {
            // The code is passed on unchanged together with the true flag; this page never uses
            // the code itself.
            WuSmsRegPwdFragment.showThisPage(getContext(), mPhoneNum, mPhoneCode, true);
        }
    }

    @Override
    protected boolean initDatas() {
        // Always reports success, as the page needs nothing beyond its extras.
        return true;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_account_claim));

        mPhoneNum = mExtra.getString(KEY_PHONE);
        mPhoneCode = mExtra.getString(KEY_CODE);
    }

    @Override
    protected void initView() {
        mTxtUserName = (TextView) findViewById(R.id.txt_user_name);

        setOnClickListener(findViewById(R.id.btn_is_me), findViewById(R.id.btn_not_me));
    }

    @Override
    protected void refreshPageUi(boolean isFirst) {
        super.refreshPageUi(isFirst);

        mTxtUserName.setText(SysUtils.Text.stringNotNull(mPhoneNum));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_account_claim);
    }
}
