/*
 * Title row for a measurement result, holding the overall description, the device serial and the
 * measurement time. Binding joins the serial and the time with a hyphen, inserts that into
 * R.string.lightenv_report_no, and shows the description below it.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 测量结果的标题行：报告编号（设备序列号-测量时间）和总评。
 */
public class LightEnvCtrlResultTitleData extends BaseHolderData {
    public String mDesc;
    public long mSn;
    /**
     * Used as a raw number in the report number, not formatted as a date.
     */
    public int mTime;

    public LightEnvCtrlResultTitleData(String desc, long sn, int time) {
        mDesc = desc;
        mSn = sn;
        mTime = time;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lightenv_v3_ctrl_result_title;
    }

    public static class LightEnvCtrlResultTitleHolder extends BaseHolder<LightEnvCtrlResultTitleData> {
        private TextView mTxtReport;
        private TextView mTxtDesc;

        public LightEnvCtrlResultTitleHolder(View itemView) {
            super(itemView);
            mTxtReport = findViewById(R.id.txt_result_report);
            mTxtDesc = findViewById(R.id.txt_result_desc);
        }

        @Override
        public void onBindView(LightEnvCtrlResultTitleData data, int position) {
            super.onBindView(data, position);
            // Example: sn 1024 and time 1700 give "1024-1700" as the format argument.
            mTxtReport.setText(ThemeManager.getString(R.string.lightenv_report_no, data.mSn + "-" + data.mTime));
            mTxtDesc.setText(data.mDesc);
        }
    }
}
