/*
 * Row model and view holder for a selectable list entry. The data object holds a title, a
 * description and two flags, and the nested holder copies them into the row's check icon and text
 * views whenever the list binds a position.
 */
package com.galmevo.switchpanel.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.switchpanel.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class DDSettingsData extends BaseHolderData {

    public String mTitle;
    public String mDesc;
    public boolean isSelected;
    public boolean isShowSelect;
    public int mIndex;

    @Override
    public int getLayoutId() {
        return R.layout.swpn_interrupte_memory_item;
    }

    public static class DDSettingHolder extends BaseHolder<DDSettingsData>{

        public ImageView mIvSelect = (ImageView) findViewById(R.id.swpn_interrupte_check_status);
        public TextView mTvTitle = (TextView) findViewById(R.id.swpn_interrupte_item_title);
        public TextView mTvDesc = (TextView) findViewById(R.id.swpn_interrupte_desc);
        public ImageView mIvArrow = (ImageView) findViewById(R.id.swpn_interrupte_item_arrow);

        public DDSettingHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(DDSettingsData data, int position) {
            super.onBindView(data, position);
            // The check image follows isSelected even while isShowSelect hides it, so it is
            // already correct when the icon is shown again.
            mIvSelect.setImageResource(data.isSelected ? R.drawable.swpn_memory_check_ok : R.drawable.swpn_memory_check_no);
            // GONE rather than INVISIBLE frees the icon's space in the row layout.
            mIvSelect.setVisibility(data.isShowSelect ? View.VISIBLE : View.GONE);
            mTvTitle.setText(data.mTitle);
            mTvDesc.setText(data.mDesc);
        }
    }
}
