/*
 * One row of a results list, together with its view holder. The data holds a stat index, a reading
 * and an optional info listener, and the holder turns the index into a title and a unit through
 * LightEnvDataHelper. The info view is shown only when a listener is set, and its clicks are
 * forwarded with the bound data and the adapter position.
 */
package com.galmevo.mcblightenv.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 测量结果中的一项：名称（由 {@link #mStatIndex} 即 LightEnvDataHelper.STAT_TYPE_* 决定）、读数和单位。
 * 点击条目交给 mItemClickListener，点击说明图标交给 {@link #mItemListener}。
 */
public class LightEnvResultItemData extends BaseHolderData {
    public int mStatIndex;
    /** 读数，按 String.valueOf 显示 */
    public Object mResult;
    public OnClickItemListener mItemListener;

    public interface OnClickItemListener {
        void onClick(View itemView, Object data, int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lightenv_item_result;
    }

    public static class LightEnvResultItemHolder extends BaseHolder<LightEnvResultItemData>
            implements View.OnClickListener {
        private TextView mTxtTitle;
        private TextView mTxtResult;
        private View mViewInfo;

        public LightEnvResultItemHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_result_title);
            mTxtResult = findViewById(R.id.txt_result_value);
            mViewInfo = findViewById(R.id.txt_result_info);
            // The holder registers itself once and fetches the bound data on each click, so a
            // recycled holder reports its current row.
            mViewInfo.setOnClickListener(this);
        }

        @Override
        public void onBindView(LightEnvResultItemData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(LightEnvDataHelper.getStatTitle(data.mStatIndex));
            // For example, mResult 120 with unit U shows "120 U"; a null mResult is shown as the
            // text null.
            mTxtResult.setText(String.valueOf(data.mResult) + " " + LightEnvDataHelper.getStatUnit(data.mStatIndex));
            // GONE rather than INVISIBLE, so the layout does not keep space for a missing info
            // icon.
            mViewInfo.setVisibility(data.mItemListener != null ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            LightEnvResultItemData data = getBindData();
            // Ignores clicks when no data is bound or no listener is set.
            if (data != null && data.mItemListener != null) {
                data.mItemListener.onClick(v, data, getAdapterPosition());
            }
        }
    }
}
