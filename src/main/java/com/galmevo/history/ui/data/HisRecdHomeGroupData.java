/*
 * Holds one day-group header of a home-style history list and binds it: the data keeps the
 * timestamp, and the nested holder turns it into display text through HomeTimeHelper on each bind.
 * The text colour is set from the theme only when the theme gives a non-zero colour resource;
 * otherwise the colour the row already has stays.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.helper.HomeTimeHelper;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;

/**
 * A day of a history list in the home style: "today", "yesterday" or its date.
 */
public class HisRecdHomeGroupData extends BaseGroupHolderData {
    /** time of the day's first record, Unix seconds */
    public int timeStamp;

    /**
     * Takes the time in Unix seconds; it is read again on each bind.
     */
    public HisRecdHomeGroupData(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hsry_item_home_group;
    }

    public static class HisRecdHomeGroupHolder extends BaseGroupHolder<HisRecdHomeGroupData> {
        private final TextView mTxtDate;

        public HisRecdHomeGroupHolder(View itemView) {
            super(itemView);
            mTxtDate = findViewById(R.id.hsry_item_home_group_date);
        }

        @Override
        public void onBindView(HisRecdHomeGroupData data, int position) {
            super.onBindView(data, position);
            mTxtDate.setText(HomeTimeHelper.getHelper().getHomeTime(data.timeStamp));
            int colorRid = HisRecdThemeProvider.getProvider().getHisRecdHomeGourpTextColor();
            if (colorRid != 0) {
                mTxtDate.setTextColor(ThemeManager.getColor(colorRid));
            }
        }

        /**
         * Expanding and collapsing change nothing in this header, so both callbacks are empty.
         */
        @Override
        public void onGroupExpanded(HisRecdHomeGroupData data) {
        }

        @Override
        public void onGroupCollapsed(HisRecdHomeGroupData data) {
        }
    }
}
