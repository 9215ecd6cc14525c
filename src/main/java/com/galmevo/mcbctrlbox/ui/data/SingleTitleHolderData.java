/*
 * Row data and holder for a section title; on each bind the holder puts mTitleDesc into its one
 * text view.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A title row.
 */
public class SingleTitleHolderData extends BaseHolderData {
    /**
     * The title text. If it is null, the row shows an empty title.
     */
    public String mTitleDesc;

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_single_title;
    }

    public static class SingleTitleHolder extends BaseHolder<SingleTitleHolderData> {
        private final TextView mTxtTitle;

        public SingleTitleHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.cbox_item_title);
        }

        @Override
        public void onBindView(SingleTitleHolderData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.mTitleDesc);
        }
    }
}
