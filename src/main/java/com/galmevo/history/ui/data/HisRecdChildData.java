/*
 * Binds one history row: its time, kind text, optional kind icon and description. The separator
 * line is hidden on the last row, and the theme's background is applied when the theme names one.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.history.R;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A record of a history list: its time, its kind with its colour circle, and its text.
 */
public class HisRecdChildData extends BaseHolderData {
    public HisRecordLvItemData itemData = null;
    /** the last record of the list draws no line below */
    public boolean lastItem = false;

    @Override
    public int getLayoutId() {
        return R.layout.hsry_item_child;
    }

    public static class HisRecdChildHolder extends BaseHolder<HisRecdChildData> {
        private final TextView mTxtTime;
        private final ImageView mImgType;
        private final TextView mTxtType;
        private final TextView mTxtDesc;
        private final View mLine;

        public HisRecdChildHolder(View itemView) {
            super(itemView);
            mTxtTime = findViewById(R.id.hsry_item_child_time);
            mImgType = findViewById(R.id.hsry_item_child_type_icon);
            mTxtType = findViewById(R.id.hsry_item_child_type);
            mTxtDesc = findViewById(R.id.hsry_item_child_desc);
            mLine = findViewById(R.id.hsry_item_child_line);
        }

        @Override
        public void onBindView(HisRecdChildData data, int position) {
            super.onBindView(data, position);
            // A resource id of 0 means the theme gives none, and the view's background is left
            // untouched.
            int bgRid = HisRecdThemeProvider.getProvider().getHisRecdItemBgRid();
            if (bgRid != 0) {
                itemView.setBackgroundResource(bgRid);
            }
            HisRecordLvItemData item = data.itemData;
            // A missing item, or a record whose time is not synced, shows a placeholder instead of
            // a time.
            mTxtTime.setText(item != null && !item.itemTimeUnSync ? item.itemTimeStamp : "--:--:--");
            mTxtType.setText(item != null ? item.itemTypeDesc : null);
            mTxtDesc.setText(item != null ? item.itemDesc : null);
            if (item != null && item.itemTypeDrawable != 0) {
                mImgType.setVisibility(View.VISIBLE);
                mImgType.setImageResource(item.itemTypeDrawable);
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                mImgType.setVisibility(View.INVISIBLE);
            }
            // Visibility is set in both cases because holders are reused; a recycled holder would
            // otherwise keep the previous row's state.
            mLine.setVisibility(data.lastItem ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
