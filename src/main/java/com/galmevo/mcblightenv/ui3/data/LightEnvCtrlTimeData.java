/*
 * Row showing when the measurement was taken, the battery level and a refresh button. The data
 * object carries the values and the refresh listener. On each bind, the holder formats the time as
 * a date string, puts the battery into a string resource and attaches the listener.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 测量时间、电量和“重新测量”按钮所在的行。
 */
public class LightEnvCtrlTimeData extends BaseHolderData {
    public byte mBattery;
    /** 测量时间（秒） */
    public int mTime;
    public View.OnClickListener mRefreshListener;

    public LightEnvCtrlTimeData(byte battery, int time, View.OnClickListener refreshListener) {
        mBattery = battery;
        mTime = time;
        mRefreshListener = refreshListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lightenv_v3_ctrl_time;
    }

    public static class LightEnvCtrlTimeHolder extends BaseHolder<LightEnvCtrlTimeData> {
        private TextView mTxtTime;
        private TextView mTxtBattery;
        private View mBtnRefresh;

        public LightEnvCtrlTimeHolder(View itemView) {
            super(itemView);
            mTxtTime = findViewById(R.id.txt_ctl_time);
            mTxtBattery = findViewById(R.id.txt_ctl_battery);
            mBtnRefresh = findViewById(R.id.btn_ctl_refresh);
        }

        @Override
        public void onBindView(LightEnvCtrlTimeData data, int position) {
            super.onBindView(data, position);
            // A time of 0 means there is no measurement and shows a dash. Any other value is
            // passed in seconds to SysUtils.Time.getFormatTime with a year-to-second pattern.
            mTxtTime.setText(data.mTime == 0 ? "—"
                    : SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", data.mTime));
            // The battery byte is the format argument of R.string.lightenv_battery.
            mTxtBattery.setText(ThemeManager.getString(R.string.lightenv_battery, data.mBattery));
            // Reassigned on every bind, so a recycled row calls the current record's listener.
            mBtnRefresh.setOnClickListener(data.mRefreshListener);
        }
    }
}
