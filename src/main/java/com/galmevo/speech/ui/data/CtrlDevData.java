/*
 * List row for one device that a speech command controlled; its holder shows mDevName in the
 * layout from getLayoutId.
 */
package com.galmevo.speech.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.speech.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 语音控制了的一个设备
 */
public class CtrlDevData extends BaseHolderData {
    /** 设备显示名称 */
    public String mDevName;

    @Override
    public int getLayoutId() {
        return R.layout.spch_item_ctrl_dev;
    }

    public static final class CtrlDevHolder extends BaseHolder<CtrlDevData> {
        /**
         * Field initializers run after super(itemView) returns, so this lookup happens once the
         * holder has its item view.
         */
        private TextView mTvName = (TextView) findViewById(R.id.spch_tv_dev_name);

        public CtrlDevHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(CtrlDevData data, int position) {
            super.onBindView(data, position);
            mTvName.setText(data.mDevName);
        }
    }
}
