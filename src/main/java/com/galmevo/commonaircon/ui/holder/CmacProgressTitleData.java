/*
 * Pairs the data of a list row, a title and a description each with its own color, with the holder
 * that binds them. getLayoutId names the row layout from which the holder looks up its two text
 * views.
 */
package com.galmevo.commonaircon.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.galmevo.commonaircon.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * Title row above a progress bar: title on the left, description (current value) on the right.
 */
public class CmacProgressTitleData extends BaseHolderData {
    public String mTitle;
    /**
     * Colors are color ints passed straight to setTextColor, not resource ids; the default 0 gives
     * transparent text.
     */
    public int mTitleColor;
    public String mDesc;
    public int mDescColor;

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_progress_title;
    }

    public static class CmacProgressTitleHolder extends BaseHolder<CmacProgressTitleData> {
        private TextView mTvTitle;
        private TextView mTvDesc;

        public CmacProgressTitleHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every bind.
            mTvTitle = findViewById(R.id.tv_title);
            mTvDesc = findViewById(R.id.tv_desc);
        }

        @Override
        public void onBindView(CmacProgressTitleData data, int position) {
            super.onBindView(data, position);
            // Each bind sets all four values, so a recycled row shows none of its previous data.
            mTvTitle.setText(data.mTitle);
            mTvTitle.setTextColor(data.mTitleColor);
            mTvDesc.setText(data.mDesc);
            mTvDesc.setTextColor(data.mDescColor);
        }
    }
}
