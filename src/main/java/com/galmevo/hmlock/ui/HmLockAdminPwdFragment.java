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
 * 管理员密码页面：门锁要求验证管理员密码时（如创建用户时的事件 1716）输入并下发。
 */
public class HmLockAdminPwdFragment extends BaseFragment {
    /** 验证类型的参数名 */
    private static final String KEY_TYPE = "hmlock.k.admin.type";
    /** 管理员密码最短长度 */
    private static final int PWD_LENGTH_MIN = 6;

    private McbHmLockSlave mSlave;
    private int mType;
    private EditText mEtPwd;
    private Button mBtnOk;

    /**
     * @param context 上下文
     * @param handle 设备句柄
     * @param type 验证类型，随密码下发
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
        if (v != mBtnOk) {
            return;
        }
        String pwd = mEtPwd.getText().toString();
        if (pwd.length() < PWD_LENGTH_MIN) {
            showAlert(getStringSafely(R.string.hmck_admin_pwd_tips));
            return;
        }
        if (mSlave.ctrlAdminPwd(mType, pwd) == 0) {
            finish();
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }
}
