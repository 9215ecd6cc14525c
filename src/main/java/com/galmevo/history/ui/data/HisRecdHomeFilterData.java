/*
 * Holds one filter entry of a home-style history list and binds it to a row: the data object names
 * its layout, and the nested holder writes the title and picks the text colour on each bind. A
 * selected filter uses the holder's main colour. So does any filter when the theme gives no
 * unselected colour (resource id 0); otherwise the theme's unselected colour is used.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A filter of a history list in the home style, in the main colour when picked.
 */
public class HisRecdHomeFilterData extends BaseHolderData {
    /**
     * Shown as is; a null title goes straight to setText.
     */
    public String mFilterTitle = null;
    public boolean isSelected = false;

    @Override
    public int getLayoutId() {
        return R.layout.hsry_item_home_filter;
    }

    public static class HisRecdHomeFilterHolder extends BaseHolder<HisRecdHomeFilterData> {
        private final TextView mTxtTitle;

        public HisRecdHomeFilterHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.hsry_item_home_filter_title);
        }

        @Override
        public void onBindView(HisRecdHomeFilterData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.mFilterTitle);
            int unSelectRid = HisRecdThemeProvider.getProvider().getHisRecdHomeFilterUnSelectTextColor();
            mTxtTitle.setTextColor(data.isSelected || unSelectRid == 0 ? mMainColor
                    : ThemeManager.getColor(unSelectRid));
        }
    }
}
