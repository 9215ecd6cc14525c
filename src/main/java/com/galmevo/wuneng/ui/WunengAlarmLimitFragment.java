/*
 * Edits an S8 plug's load alarm. The current enable flag and the limit in watts fill the form, and
 * Save sends a new limit built from the check box and the text field. The page closes only when
 * the device accepts the limit. Devices of any other type make initDatas fail.
 */
package com.galmevo.wuneng.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.ClibWunengAlarmLimit;
import com.galmevo.wuneng.dev.WunengS8Dev;

/**
 * 限额提醒 of an S8 plug: whether it reminds, and at which load (W); Save sends both.
 */
public class WunengAlarmLimitFragment extends BaseFragment {
    private WunengS8Dev mS8Dev;
    private CheckBox mCbEnable;
    private EditText mEtLimit;
    private View mBtnSave;

    /**
     * Opens this page in a simple host activity for the given device handle.
     */
    public static void showThisPage(BaseFragment from, int handle) {
        SimpleActivity.startFragment(from.getContext(), WunengAlarmLimitFragment.class, handle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.wung_alarm_limit_title);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof WunengS8Dev)) {
            return false;
        }
        mS8Dev = (WunengS8Dev) dev;
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wung_alarm_limit_fragment);
    }

    @Override
    protected void initView() {
        mCbEnable = (CheckBox) findViewById(R.id.wung_cb_alarm_limit);
        mEtLimit = (EditText) findViewById(R.id.wung_et_alarm_limit);
        mBtnSave = findViewById(R.id.wung_btn_alarm_limit_save);
        setOnClickListener(mBtnSave);
        // With no stored limit (null), both fields keep their layout defaults.
        ClibWunengAlarmLimit limit = mS8Dev.getAlarmLimit();
        if (limit != null) {
            mCbEnable.setChecked(limit.mEnable);
            mEtLimit.setText(String.valueOf(limit.mPowerLimit));
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v != mBtnSave) {
            return;
        }
        // A fresh object is filled from the views, so the device's stored limit is never changed
        // in place.
        ClibWunengAlarmLimit limit = new ClibWunengAlarmLimit();
        limit.mEnable = mCbEnable.isChecked();
        try {
            // The text is trimmed before parsing. An empty field, letters, or a value beyond int
            // range such as 3000000000 throw here, so the invalid-value alert is shown and nothing
            // is sent.
            limit.mPowerLimit = Integer.parseInt(mEtLimit.getText().toString().trim());
        } catch (NumberFormatException e) {
            showAlert(getStringSafely(R.string.wung_alarm_limit_invalid));
            return;
        }
        // Zero means success: the success tip shows and the page closes. Any other code shows the
        // failure tip and keeps the entered values on screen.
        int ret = mS8Dev.ctrlAlarmLimit(limit);
        showAlert(getStringSafely(ret == 0 ? R.string.bsvw_comm_apply_success_tips : R.string.bsvw_comm_fail));
        if (ret == 0) {
            finish();
        }
    }
}
