/*
 * Row data and holder for one paired remote. The title is built once from the remote id and key,
 * and the holder shows it, with a white background when the flag is set.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A row of the remote list: the remote's id and key.
 */
public class McbCtrlBoxRmtHolderData extends BaseHolderData {
    public String mTitle;
    /** 白色背景 */
    public boolean mStyleBackgroundWhite;

    public McbCtrlBoxRmtHolderData(int remoteId, byte keyId) {
        // The title is formatted at construction, so showing a different id or key needs a new
        // object.
        mTitle = ThemeManager.getString(R.string.cbox_rmt_item_format, remoteId, keyId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_rmt;
    }

    public static class McbCtrlBoxRmtHolder extends BaseHolder<McbCtrlBoxRmtHolderData> {
        private final TextView mTxtTitle;

        public McbCtrlBoxRmtHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.cbox_item_rmt_title);
        }

        @Override
        public void onBindView(McbCtrlBoxRmtHolderData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.mTitle);
            // The background is set only when the flag is true; otherwise this code leaves it
            // untouched.
            if (data.mStyleBackgroundWhite) {
                itemView.setBackgroundColor(ThemeManager.getColor(R.color.comm_white));
            }
        }
    }
}
