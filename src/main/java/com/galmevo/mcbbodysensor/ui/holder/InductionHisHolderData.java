package com.galmevo.mcbbodysensor.ui.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbbodysensor.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * An item of the body sensor's horizontal history list: a month title or the time of a detection.
 */
public class InductionHisHolderData extends BaseHolderData {
    /** true for a month title, false for a detection time */
    public boolean mIsDate;
    /** Month or time shown */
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
            // month titles in bold, apart from the times
            mTxtTime.setTypeface(null, data.mIsDate ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
