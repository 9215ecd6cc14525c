/*
 * A detail row showing a name and its value. The data holds both texts, and the nested holder
 * writes them into its two TextViews on every bind, with no click handling of its own.
 */
package com.galmevo.view.recyview.data.deviceinfo;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * One line of device detail info: a name and its value
 */
public class DetailInfoChildData extends BaseHolderData {

    /** Name */
    public CharSequence title = null;
    /** Value */
    public CharSequence value = null;

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_detail_child;
    }

    public static class DetailInfoChildHolder extends BaseHolder<DetailInfoChildData> {

        private TextView mTxtTitle = null;
        private TextView mTxtValue = null;

        public DetailInfoChildHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtValue = findViewById(R.id.txt_recv_item_value);
        }

        @Override
        public void onBindView(DetailInfoChildData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            // Both texts are set unconditionally, so a null value clears what a recycled view
            // showed for an earlier row.
            mTxtValue.setText(data.value);
        }
    }
}
