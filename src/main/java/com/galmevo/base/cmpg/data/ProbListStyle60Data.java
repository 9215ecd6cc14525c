/*
 * Holds one probed-device row's data and binds it to its views. The data gives the row layout, and
 * the nested holder looks up the icon, title and Add views once in its constructor, then fills
 * title and icon on each bind. The Add click reads whatever data is bound at that moment, so a
 * reused row reports its current device.
 */
package com.galmevo.base.cmpg.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * Style 60: one row of the probed device list, with icon, name and an "Add" on the right.
 */
public class ProbListStyle60Data extends BaseHolderData {

    /** Device icon */
    @DrawableRes
    public int mIconRes;

    /** Device name */
    public CharSequence mTitle;

    /** Called when "Add" is tapped; null: no action */
    @SuppressWarnings("rawtypes")
    public IItemClickListener mRightDescClick;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_item_style60_prob_list;
    }

    public static class ProbListStyle60Holder extends BaseHolder<ProbListStyle60Data> {

        private ImageView mIvIc;
        private TextView mTvTitle;
        private TextView mTvAdd;

        public ProbListStyle60Holder(View itemView) {
            super(itemView);
            mIvIc = (ImageView) findViewById(R.id.bsvw_iv_ic);
            mTvTitle = (TextView) findViewById(R.id.bsvw_tv_title);
            mTvAdd = (TextView) findViewById(R.id.bsvw_tv_add);
            mTvAdd.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // Reads the bound data when the click happens; nothing happens when no data is
                    // bound or no listener is set.
                    ProbListStyle60Data data = getBindData();
                    if (data != null && data.mRightDescClick != null) {
                        data.mRightDescClick.onItemClick(v, data);
                    }
                }
            });
        }

        @Override
        public void onBindView(ProbListStyle60Data data, int position) {
            super.onBindView(data, position);
            mTvTitle.setText(data.mTitle);
            // An icon of 0 leaves the image as it was, which on a reused row can be the previous
            // device's icon.
            if (data.mIconRes != 0) {
                mIvIc.setImageResource(data.mIconRes);
            }
        }
    }
}
