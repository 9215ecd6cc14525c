/*
 * Holds the icon resource, title and selected flag for one light cell in a group grid. The nested
 * holder copies these onto an icon and a label on each bind. It takes the background, text color
 * and unselected icon tint from a LightThemeProvider fetched once per holder. A selected cell is
 * tinted white.
 */
package com.galmevo.mcblight.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.theme.LightThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class HomeGroupLightHolderData extends BaseHolderData {
    public int mIcRes;
    public String mTitle;
    public boolean mSelected;

    public static class HomeGroupLightHolder extends BaseHolder<HomeGroupLightHolderData> {
        /**
         * Field initializers run after super(itemView) returns, so these lookups happen only after
         * the base holder is built.
         */
        private ImageView mDevIcon = findViewById(R.id.iv_home_group_look_icon);
        private TextView mDevName = findViewById(R.id.tv_home_group_look_desc);

        private LightThemeProvider mProvider;

        public HomeGroupLightHolder(View itemView) {
            super(itemView);

            mProvider = LightThemeProvider.getProvider();
        }

        @Override
        public void onBindView(HomeGroupLightHolderData holdData, int pos) {
            super.onBindView(holdData, pos);

            mDevIcon.setBackgroundResource(mProvider.getHomeGroupBack());

            mDevIcon.setImageResource(holdData.mIcRes);
            mDevName.setText(holdData.mTitle);

            mDevName.setTextColor(ThemeManager.getColor(mProvider.getHomeGroupTextColor()));

            // The selected state and the tint both follow mSelected, so one rebind after changing
            // the flag updates the whole look. When mSelected is true the tint is white; otherwise
            // it is the provider's icon color.
            mDevIcon.setSelected(holdData.mSelected);
            // 设置图标着色
            mDevIcon.setColorFilter(ThemeManager.getColor(holdData.mSelected ?
                    R.color.comm_white : mProvider.getHomeGroupIconColor()));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.mlgt_home_group_look;
    }
}
