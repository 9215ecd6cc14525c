/*
 * Takes one or two six-digit entries from the page and sends them to the lock slave as ints. The
 * slave's isSavedPwd state decides which old-password box shows and whether the lock is asked to
 * modify or to create. initDatas binds the slave from the fragment's device, and every later
 * method reads mSlave. initView finds the boxes and routes the save button's taps to the base
 * click callback.
 */
package com.galmevo.ytlock.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.ytlock.R;
import com.galmevo.ytlock.dev.YtLockSlave;

/**
 * Sets the lock's unlock password (6 digits). With a saved password the old one is entered and changed, else it is created;
 * On success the new password is returned as "k.save.pwd" and the page closes.
 */
public class YtLockSetPasswordFragment extends BaseFragment {
    /** Password length */
    private static final int PWD_LENGTH = 6;

    private YtLockSlave mSlave;
    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private Button mBtnSave;

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        // A device that is not a YtLockSlave, null included, makes this return false and leaves
        // mSlave unset.
        if (!(dev instanceof YtLockSlave)) {
            return false;
        }
        mSlave = (YtLockSlave) dev;
        return true;
    }

    @Override
    protected void initField() {
        setTitle(R.string.ylck_set_lock_password);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.ylck_fragment_set_pwd);
    }

    @Override
    protected void initView() {
        mEtOldPwd = (EditText) findViewById(R.id.ylck_et_old_pwd);
        mEtNewPwd = (EditText) findViewById(R.id.ylck_et_new_pwd);
        mBtnSave = (Button) findViewById(R.id.ylck_btn_save_pwd);
        setOnClickListener(mBtnSave);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // no old password needed when none is saved
        mEtOldPwd.setVisibility(mSlave.isSavedPwd() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v != mBtnSave) {
            return;
        }
        // The saved state is read once, so the length check and the choice between modify and
        // create agree for this tap.
        boolean saved = mSlave.isSavedPwd();
        String oldPwd = mEtOldPwd.getText().toString();
        String newPwd = mEtNewPwd.getText().toString();
        // Each entry counts characters, and both must be exactly six. The old entry is checked
        // only when a password is saved, so with none saved an empty old box passes; for example,
        // a new "123456" alone is accepted.
        if (newPwd.length() != PWD_LENGTH || (saved && oldPwd.length() != PWD_LENGTH)) {
            showAlert(getStringSafely(R.string.ylck_set_pwd_not_input_finished));
            return;
        }
        // The same int that is sent to the lock is returned to the caller, not the typed text.
        int pwd = SysUtils.Format.formatInt(newPwd);
        int rs = saved ? mSlave.modifyPassword(SysUtils.Format.formatInt(oldPwd), pwd)
                : mSlave.createPassword(pwd);
        // On any non-zero code the page shows the failure alert and stays open with the entries,
        // so the save can be tried again.
        if (rs != 0) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        Intent data = new Intent();
        data.putExtra("k.save.pwd", pwd);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
