package com.galmevo.mcbbodysensor.ui.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbbodysensor.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 人体感应器横向历史列表的一项：月份标题或某次检测的时间点。
 */
public class InductionHisHolderData extends BaseHolderData {
    /** true 为月份标题，false 为检测时间点 */
    public boolean mIsDate;
    /** 显示的月份或时间 */
    public String mTime;

    @Override
    public int getLayoutId() {
        return R.layout.bdsr_item_his;
    }

    public static class InductionHisHolder extends BaseHolder<InductionHisHolderData> {
        private TextView mTxtTime;

        public InductionHisHolder(View rootView) {
            super(rootView);
            mTxtTime = findViewById(R.id.txt_bdsr_his_time);
        }

        @Override
        public void onBindView(InductionHisHolderData data, int position) {
            super.onBindView(data, position);
            mTxtTime.setText(data.mTime);
            // 月份标题加粗，与时间点区分
            mTxtTime.setTypeface(null, data.mIsDate ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
