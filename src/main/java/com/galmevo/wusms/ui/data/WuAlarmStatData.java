/*
 * Holds one row of an alarm statistics list, and its view holder binds the row in one of two
 * modes: a checkbox when a click listener is set, or a text description otherwise. Clicks on the
 * checkbox go back through the listener stored on the data, which receives the clicked view and
 * the bound item.
 */
package com.galmevo.wusms.ui.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;

/**
 * 报警统计项目数据.
 */
public class WuAlarmStatData extends BaseHolderData {
    /** 标题. */
    public String title;
    /** 描述文字. */
    public String desc;
    /** 是否选中. */
    public boolean checked;
    /** 点击回调. */
    public IItemClickListener<WuAlarmStatData> checkClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.smsp_item_alarm_stat;
    }

    /**
     * ViewHolder 包装类.
     */
    public static class WuAlarmStatHolder extends BaseHolder<WuAlarmStatData>
            implements View.OnClickListener {
        private TextView mTxtTitle, mTxtDesc;
        private LinearLayout mLlDesc;
        private CheckBox mChbCheck;

        public WuAlarmStatHolder(View itemView) {
            super(itemView);
            // 初始化views
            mTxtTitle = (TextView) findViewById(R.id.txt_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_item_desc);
            mLlDesc = (LinearLayout) findViewById(R.id.ll_item_desc);
            mChbCheck = (CheckBox) findViewById(R.id.chb_push_check);

            // Only the checkbox reports clicks through this holder, not the whole row.
            mChbCheck.setOnClickListener(this);
        }

        @Override
        public void onBindView(WuAlarmStatData data, int position) {
            super.onBindView(data, position);
            // 更新UI
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
            // Whether the listener is present, not the checked value, decides the mode; a row
            // without a listener never shows its checkbox, and checked is ignored.
            if (data.checkClickListener != null) {
                mChbCheck.setChecked(data.checked);
                mChbCheck.setVisibility(View.VISIBLE);
                mLlDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setText(SysUtils.Text.stringNotNull(data.desc));
                mLlDesc.setVisibility(View.VISIBLE);
                mChbCheck.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            WuAlarmStatData data = getBindData();
            // The data may be null before a bind. Nothing here changes checked, so the listener
            // has to update it for the new state to survive a rebind.
            if (data != null && data.checkClickListener != null) {
                data.checkClickListener.onItemClick(v, data);
            }
        }
    }
}
