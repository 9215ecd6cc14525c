/*
 * Shows a phone number and asks the user whether the account already bound to it is theirs. The
 * number and code arrive in a Bundle built by showThisPage. initField reads them, and
 * refreshPageUi puts the number on screen. Tapping "yes" opens the password-entry page with only
 * the phone number. Tapping "no" opens the registration-password page with the phone number, the
 * code and true.
 */
package com.galmevo.wusms.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;

/**
 * 基于6.0ui风格重新编写手机号呗绑定的账号的认领fragment.
 */
public class WuSmsAccountClaim60Fragment extends BaseFragment{

    /**
     * These keys must match between showThisPage, which writes them, and initField, which reads
     * them back from mExtra.
     */
    private final static String KEY_PHONE = "k.phone";
    private final static String KEY_CODE = "k.code";

    private TextView mTxtUserName;

    private String mPhoneNum;
    private String mPhoneCode;
    public static void showThisPage(Context context, String phoneNum, String phoneCode){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phoneNum);
        bundle.putString(KEY_CODE, phoneCode);
        // This flag is passed unchanged to the started fragment along with the two strings.
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, WuSmsAccountClaim60Fragment.class, bundle);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        // Buttons are told apart by view id. Both ids are registered in initView, and any other
        // click only reaches the super handler.
        if(id == R.id.smsp_txt_account_yes){
            WuSmsAccountInputPwd60Fragment.showThisPage(getContext(), mPhoneNum);
        } else if(id == R.id.smsp_txt_account_no){
            WuSmsRegPwd60Fragment.showThisPage(getContext(), mPhoneNum, mPhoneCode, true);
        }
    }

    @Override
    protected boolean initDatas() {
        // Always true, because the page needs no service interfaces; everything it uses comes from
        // the launch bundle.
        return true;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();

        // A missing key leaves these fields null. The display path tolerates that through
        // stringNotNull, but a null is still forwarded to the next pages.
        mPhoneNum = mExtra.getString(KEY_PHONE);
        mPhoneCode = mExtra.getString(KEY_CODE);
    }

    @Override
    protected void initView() {

        mTxtUserName = findViewById(R.id.smsp_txt_phone_num);
        setOnClickListener(findViewById(R.id.smsp_txt_account_no),
                findViewById(R.id.smsp_txt_account_yes));
    }

    @Override
    protected void refreshPageUi(boolean reflashData) {
        super.refreshPageUi(reflashData);
        mTxtUserName.setText(SysUtils.Text.stringNotNull(mPhoneNum));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_account_claim_60);
    }

}
