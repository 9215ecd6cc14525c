/*
 * Binds a record row on a vertical time line. Top and bottom line segments are hidden at a day's
 * first and last rows, a dot takes the record's colour, and the title, time and kind texts take
 * theme colours. A record with detail text under KEY_ITEM_EXTRA and no click listener of its own
 * toggles isExtraShown on tap and is bound again, which shows or hides the detail.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A record of a history list in the home style: a colour dot on a time line, its text, time and
 * kind. A record with more detail (its extras under HisRecordLvItemData.KEY_ITEM_EXTRA) shows it
 * when tapped.
 */
public class HisRecdHomeChildData extends BaseHolderData {
    public HisRecordLvItemData itemData = null;
    /** the first record of its day draws no line above */
    public boolean isFirstItem = false;
    /** the last record of its day draws no line below */
    public boolean isLastItem = false;
    /** whether the detail is shown */
    public boolean isExtraShown = false;

    @Override
    public int getLayoutId() {
        return R.layout.hsry_item_home_child;
    }

    /**
     * @return the detail of the record, null when it has none
     */
    CharSequence getExtra() {
        // Null when there is no item, no extras, or no text under the key; a null result means the
        // row cannot expand.
        return itemData != null && itemData.itemExtras != null
                ? itemData.itemExtras.getCharSequence(HisRecordLvItemData.KEY_ITEM_EXTRA) : null;
    }

    public static class HisRecdHomeChildHolder extends BaseHolder<HisRecdHomeChildData> {
        private final View mLineTop;
        private final View mDot;
        private final View mLineBottom;
        private final TextView mTxtTitle;
        private final TextView mTxtTime;
        private final TextView mTxtType;
        private final TextView mTxtExtra;

        private final View.OnClickListener mExtraClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the data bound at tap time, since the holder is reused for other rows.
                HisRecdHomeChildData data = getBindData();
                if (data != null) {
                    data.isExtraShown = !data.isExtraShown;
                    // The screen changes only in onBindView, so the data is marked changed after
                    // flipping the flag.
                    data.notifyDataChanged();
                }
            }
        };

        public HisRecdHomeChildHolder(View itemView) {
            super(itemView);
            mLineTop = findViewById(R.id.hsry_item_home_child_line_top);
            mDot = findViewById(R.id.hsry_item_home_child_dot);
            mLineBottom = findViewById(R.id.hsry_item_home_child_line_bottom);
            mTxtTitle = findViewById(R.id.hsry_item_home_child_title);
            mTxtTime = findViewById(R.id.hsry_item_home_child_time);
            mTxtType = findViewById(R.id.hsry_item_home_child_type);
            mTxtExtra = findViewById(R.id.hsry_item_home_child_extra);
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            HisRecdHomeChildData data = getBindData();
            // A listener set on the data wins; the toggle is used only when none is set and there
            // is detail to show.
            if (data != null && data.mItemClickListener == null && data.getExtra() != null) {
                return mExtraClick;
            }
            return super.getItemClickListener();
        }

        @Override
        public void onBindView(HisRecdHomeChildData data, int position) {
            super.onBindView(data, position);
            HisRecdThemeProvider provider = HisRecdThemeProvider.getProvider();
            HisRecordLvItemData item = data.itemData;
            mLineTop.setVisibility(data.isFirstItem ? View.INVISIBLE : View.VISIBLE);
            mLineBottom.setVisibility(data.isLastItem ? View.INVISIBLE : View.VISIBLE);
            // A missing item gets the gray dot.
            mDot.setBackgroundResource(item != null ? item.getColorTypeRid() : R.drawable.hsry_shape_round_gray);
            mTxtTitle.setText(item != null ? item.itemDesc : null);
            // A missing item, or a record whose time is not synced, shows a placeholder instead of
            // a time.
            mTxtTime.setText(item != null && !item.itemTimeUnSync ? item.itemTimeStamp : "--:--:--");
            mTxtType.setText(item != null ? item.itemTypeDesc : null);
            setTextColor(mTxtTitle, provider.getHisRecdHomeChildTitleTextColor());
            setTextColor(mTxtTime, provider.getHisRecodHomeChildTimeTextColor());
            // The kind text takes the same theme colour as the time.
            setTextColor(mTxtType, provider.getHisRecodHomeChildTimeTextColor());
            CharSequence extra = data.getExtra();
            // GONE removes the detail's space while hidden; the text is still set so it is ready
            // when shown.
            mTxtExtra.setVisibility(extra != null && data.isExtraShown ? View.VISIBLE : View.GONE);
            mTxtExtra.setText(extra);
            setTextColor(mTxtExtra, provider.getHisRecdHomeChildExtraDescColor());
        }

        private static void setTextColor(TextView view, int colorRid) {
            // A colour id of 0 means the theme gives none, and the view keeps its current colour.
            if (colorRid != 0) {
                view.setTextColor(ThemeManager.getColor(colorRid));
            }
        }
    }
}
