/*
 * Row data and holder for an empty-list message; on each bind the holder shows mDesc in its one
 * text view.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A row saying there is nothing to show.
 */
public class NoContentHolderData extends BaseHolderData {
    /**
     * The message text. If it is null, the text view is left empty.
     */
    public String mDesc;

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_no_content;
    }

    public static class NoContentHolder extends BaseHolder<NoContentHolderData> {
        private final TextView mTxtDesc;

        public NoContentHolder(View itemView) {
            super(itemView);
            mTxtDesc = findViewById(R.id.cbox_item_no_content);
        }

        @Override
        public void onBindView(NoContentHolderData data, int position) {
            super.onBindView(data, position);
            mTxtDesc.setText(data.mDesc);
        }
    }
}
