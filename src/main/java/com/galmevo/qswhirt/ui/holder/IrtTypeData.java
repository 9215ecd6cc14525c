/*
 * Feeds one cell of the category grid: the data names its layout, and the nested holder looks its
 * two views up once and refills them from the data on each bind, so a recycled holder shows the
 * new category.
 */
package com.galmevo.qswhirt.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.qswhirt.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * One remote category in the type grid: its icon above its name.
 */
public class IrtTypeData extends BaseHolderData {
    /**
     * A drawable resource id, passed to setImageResource.
     */
    public int mTypeIc;
    /**
     * Shown as it is.
     */
    public String mTypeDesc;

    @Override
    public int getLayoutId() {
        return R.layout.wfir_list_type_item;
    }

    public static class IrtTypeHolder extends BaseHolder<IrtTypeData> {
        private ImageView mIvType;
        private TextView mTvType;

        public IrtTypeHolder(View itemView) {
            super(itemView);
            // Both ids must exist in the wfir_list_type_item layout, or the later bind has no view
            // to fill.
            mIvType = (ImageView) itemView.findViewById(R.id.wfir_iv_type);
            mTvType = (TextView) itemView.findViewById(R.id.wfir_tv_type);
        }

        @Override
        public void onBindView(IrtTypeData data, int position) {
            // The parent's bind runs first, then the icon and name are set.
            super.onBindView(data, position);
            mIvType.setImageResource(data.mTypeIc);
            mTvType.setText(data.mTypeDesc);
        }
    }
}
