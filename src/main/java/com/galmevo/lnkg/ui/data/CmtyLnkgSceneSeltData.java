/*
 * Selectable scene tile for a recycler list: an icon path, a title and a selected flag. On each
 * bind the holder loads the icon from the path and shows the name. It marks selection by switching
 * the title's background between two theme colors, and ThemeManager resource colors serve as
 * fallbacks when the theme lacks them.
 */
package com.galmevo.lnkg.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLnkgSceneSeltData extends BaseHolderData {

    public String iconPath;
    public String title;
    public boolean selected;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_config_scene_selt;
    }

    public static class CmtyLnkgSceneSeltHolder extends BaseHolder<CmtyLnkgSceneSeltData> {

        private ImageView mImgVIcon = findViewById(R.id.imgv_recv_item_icon);
        private TextView mTxtTitle = findViewById(R.id.txt_recv_item_title);

        public CmtyLnkgSceneSeltHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(CmtyLnkgSceneSeltData data, int position) {
            super.onBindView(data, position);
            SysUtils.Bitmap.display(mImgVIcon, data.iconPath);
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
            // Both branches set a background, so a recycled tile never keeps the previous tile's
            // highlight: selected uses the theme item-desc color (fallback comm_grayer),
            // unselected the item-bg-select color (fallback comm_white).
            if (data.selected) {
                mTxtTitle.setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_desc, ThemeManager.getColor(R.color.comm_grayer)));
            } else {
                mTxtTitle.setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_bg_select, ThemeManager.getColor(R.color.comm_white)));
            }
        }
    }
}
