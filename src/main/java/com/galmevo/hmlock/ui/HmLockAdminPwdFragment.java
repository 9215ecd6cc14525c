/*
 * Shows a field for the lock's admin password and sends it with the check type given when the page
 * opened. showThisPage packs the handle, the type and a flag into the arguments. initDatas accepts
 * only a McbHmLockSlave device, and initField reads the type, 0 if absent. A tap on OK checks the
 * length before calling ctrlAdminPwd. The page closes only when the send returns 0; a short
 * password or a failed send shows an alert and keeps the page open.
 */
package com.galmevo.hmlock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.hmlock.R;
import com.galmevo.hmlock.dev.McbHmLockSlave;

/**
 * Admin password page: entered and sent when the lock asks for the admin password (such as event 1716 when creating a user).
 */
public class HmLockAdminPwdFragment extends BaseFragment {
    /** Argument key of the check type */
    private static final String KEY_TYPE = "hmlock.k.admin.type";
    /** Shortest admin password */
    private static final int PWD_LENGTH_MIN = 6;

    private McbHmLockSlave mSlave;
    private int mType;
    private EditText mEtPwd;
    private Button mBtnOk;

    /**
     * @param context context
     * @param handle device handle
     * @param type check type, sent with the password
     */
    public static void showThisPage(Context context, int handle, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt(KEY_TYPE, type);
        SimpleActivity.startFragment(context, HmLockAdminPwdFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof McbHmLockSlave)) {
            return false;
        }
        mSlave = (McbHmLockSlave) dev;
        return true;
    }

    @Override
    protected void initField() {
        mType = mExtra.getInt(KEY_TYPE, 0);
        setTitle(R.string.hmck_admin_pwd_title);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hmck_fragment_admin_pwd);
    }

    @Override
    protected void initView() {
        mEtPwd = (EditText) findViewById(R.id.hmck_et_admin_pwd);
        mBtnOk = (Button) findViewById(R.id.hmck_btn_admin_pwd_ok);
        setOnClickListener(mBtnOk);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Base handling runs first for every click; only the OK button goes further.
        if (v != mBtnOk) {
            return;
        }
        String pwd = mEtPwd.getText().toString();
        // The text is not trimmed, so spaces count toward the length. Example: "12345" (5
        // characters) shows the hint, while "123456" is sent.
        if (pwd.length() < PWD_LENGTH_MIN) {
            showAlert(getStringSafely(R.string.hmck_admin_pwd_tips));
            return;
        }
        // 0 only means the command went out; this page does not wait for the lock's reply.
        if (mSlave.ctrlAdminPwd(mType, pwd) == 0) {
            finish();
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }
}
