/*
 * Carries one entry of a device's alarm history and binds it in its view holder: the time text as
 * the title, the joined alarm message as the description, and the push count formatted into the
 * right-side text. orderId is set only through the constructor and is not used when binding.
 */
package com.galmevo.wusms.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;

/**
 * 设备历史报警消息列表项目数据.
 */
public class WuDevHisDetailData extends BaseHolderData {
    /** 消息序号. */
    public int orderId;
    /** 时间描述. */
    public String timeDesc;
    /** 报警拼接消息串. */
    public String alarmMsg;
    /** 推送人数. */
    public int pushNum;

    public WuDevHisDetailData(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.smsp_item_dev_his_detail;
    }

    /**
     * ViewHolder 包装类.
     */
    public static class WuDevHisDetailHolder extends BaseHolder<WuDevHisDetailData> {
        private TextView mTxtTitle, mTxtDesc, mTxtRightDesc;

        public WuDevHisDetailHolder(View itemView) {
            super(itemView);
            // 初始化views
            mTxtTitle = (TextView) findViewById(R.id.txt_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_item_desc);
            mTxtRightDesc = (TextView) findViewById(R.id.txt_item_right_desc);
        }

        @Override
        public void onBindView(WuDevHisDetailData data, int position) {
            super.onBindView(data, position);

            // stringNotNull keeps a missing time or message from reaching setText as null.
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.timeDesc));
            mTxtDesc.setText(SysUtils.Text.stringNotNull(data.alarmMsg));
            // The count is formatted even when it is zero.
            mTxtRightDesc.setText(ThemeManager.getString(R.string.smsp_dev_detail_push_format, data.pushNum));
        }
    }
}
