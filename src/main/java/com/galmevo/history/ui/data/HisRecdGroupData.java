/*
 * Binds a day header of a history list, showing its timestamp as a date; expanding or collapsing
 * the group needs no extra work in the header.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.history.R;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * A day of a history list: its date, followed by the day's records.
 */
public class HisRecdGroupData extends BaseGroupHolderData {
    /** time of the day's first record, Unix seconds */
    public int timeStamp;

    public HisRecdGroupData(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hsry_item_group;
    }

    public static class HisRecdGroupHolder extends BaseGroupHolder<HisRecdGroupData> {
        private final TextView mTxtDate;

        public HisRecdGroupHolder(View itemView) {
            super(itemView);
            mTxtDate = findViewById(R.id.hsry_item_group_date);
        }

        @Override
        public void onBindView(HisRecdGroupData data, int position) {
            super.onBindView(data, position);
            // Only the date part is shown, so any timestamp within the same day gives the same
            // header.
            mTxtDate.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd", data.timeStamp));
        }

        /**
         * Left empty: the header looks the same expanded and collapsed.
         */
        @Override
        public void onGroupExpanded(HisRecdGroupData data) {
        }

        @Override
        public void onGroupCollapsed(HisRecdGroupData data) {
        }
    }
}
