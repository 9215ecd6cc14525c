/*
 * Runs the page that sends a temporary password to a bridge lock. initDatas binds mSlave from the
 * page's base device, and initView finds the fields and registers only the OK button.
 * refreshPageUi shows the current temporary password and its remaining uses from the slave's stat.
 * On OK, the click handler checks both password lengths, then the minutes and uses, calls
 * setTempPwd, and closes the page only when it returns 0. initDatas must succeed before
 * refreshPageUi or the click handler runs, because both dereference mSlave without a null check.
 */
package com.galmevo.bldlock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.data.ClibBldLockStat;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Bridge lock temporary password page: sends the temporary password, unlock password, valid minutes and number of uses entered.
 */
public class McbBldLockSetPwdFragment extends BaseFragment {
    /**
     * Set only by initDatas; it stays null when the base device is not a McbBldLockSlave, and
     * initDatas then returns false.
     */
    private McbBldLockSlave mSlave;

    private TextView mTxtCurPwd;
    private EditText mEtTempPwd;
    private EditText mEtLockPwd;
    private EditText mEtMinutes;
    private EditText mEtTimes;
    private Button mBtnOk;

    /**
     * Opens this page
     * @param handle device handle
     * @param context context to start from
     */
    public static void showThisPage(int handle, Context context) {
        // The handle goes under "bf.k.handle", the same key the tab pages in this document use to
        // pass their handle.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, McbBldLockSetPwdFragment.class.getName(), bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = getBaseDev();
        // Returning false refuses the page when the handle does not resolve to a bridge lock
        // slave.
        if (!(baseDev instanceof McbBldLockSlave)) {
            return false;
        }
        mSlave = (McbBldLockSlave) baseDev;
        return true;
    }

    @Override
    protected void initField() {
        setTitle(R.string.bldl_temp_pwd);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bldl_layout_set_pwd);
    }

    @Override
    protected void initView() {
        mTxtCurPwd = (TextView) findViewById(R.id.bldl_txt_cur_temp_pwd);
        mEtTempPwd = (EditText) findViewById(R.id.bldl_ed_temp_pwd);
        mEtLockPwd = (EditText) findViewById(R.id.bldl_ed_lock_pwd);
        mEtMinutes = (EditText) findViewById(R.id.bldl_ed_temp_minutes);
        mEtTimes = (EditText) findViewById(R.id.bldl_ed_temp_times);
        mBtnOk = (Button) findViewById(R.id.bldl_btn_set_temp_pwd);
        setOnClickListener(mBtnOk);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The stat may be null; a null stat and an empty temporary password both fall to the
        // "none" text.
        ClibBldLockStat stat = mSlave.getClibBldLockStat();
        // current temporary password and uses left
        if (stat != null && !SysUtils.Text.isEmpty(stat.getTempPwd())) {
            // The format string takes the temporary password first and the remaining use count
            // second.
            mTxtCurPwd.setText(ThemeManager.getString(R.string.bldl_temp_pwd_cur,
                    stat.getTempPwd(), stat.getRemainTempCnt()));
        } else {
            mTxtCurPwd.setText(R.string.bldl_temp_pwd_none);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The base class handles the click first; any view other than OK stops here without
        // sending anything.
        if (v != mBtnOk) {
            return;
        }
        String tempPwd = mEtTempPwd.getText().toString();
        String lockPwd = mEtLockPwd.getText().toString();
        // Both passwords must fall in the same inclusive range, so a length of exactly
        // PWD_LENGTH_MIN or PWD_LENGTH_MAX passes and PWD_LENGTH_MIN - 1 fails; the hint shows
        // both bounds.
        if (tempPwd.length() < ClibBldLockStat.PWD_LENGTH_MIN || tempPwd.length() > ClibBldLockStat.PWD_LENGTH_MAX
                || lockPwd.length() < ClibBldLockStat.PWD_LENGTH_MIN || lockPwd.length() > ClibBldLockStat.PWD_LENGTH_MAX) {
            AlertToast.showAlert(SysUtils.Text.format(ThemeManager.getString(R.string.bldl_input_pwd_tips),
                    ClibBldLockStat.PWD_LENGTH_MIN, ClibBldLockStat.PWD_LENGTH_MAX));
            return;
        }
        int minutes = SysUtils.Format.formatInt(mEtMinutes.getText().toString());
        int times = SysUtils.Format.formatInt(mEtTimes.getText().toString());
        // Any value 0 or below, such as "0" or "-5", is rejected before anything reaches the lock.
        if (minutes <= 0 || times <= 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bldl_temp_pwd_limit_tips));
            return;
        }
        // temporary password, unlock password, valid time, uses
        if (mSlave.setTempPwd(tempPwd, lockPwd, minutes, times) == 0) {
            // Only a 0 result closes the page; any other code keeps the entered values on screen
            // so the user can retry.
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
            finish();
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
