/*
 * Data and holder for a colour row. A click opens the colour page with the title, config name,
 * index, current colour and request code. updateDesc formats the colour's alpha byte into the
 * description text. The holder tints the arrow once when it is created, then shows the description
 * and tints the icon with the stored colour, or hides the icon when showColor is false.
 */
package com.galmevo.lnkg.ui.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeColorFragment;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyUiTypeColorData extends CmtyUiTypeBaseChildData {

    public int requestCode;
    /** 是否显示颜色控件 */
    public boolean showColor = true;
    @ColorInt
    public int color;
    /**
     * Set only by updateDesc; until then the holder shows the stringNotNull form of null.
     */
    private String desc;

    CmtyUiTypeColorData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        return mFragment != null;
    }

    @Override
    public void onClickItem(View v) {
        CmtyLnkgUiTypeColorFragment.showThisPage(mFragment, title, configName, configIndex, color, 0, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_ui_type_child_color;
    }

    public void updateDesc() {
        // Takes the alpha byte, 0 to 255. The shift is signed, so the mask is needed: 0x80FF0000
        // shifts to 0xFFFFFF80, and masking leaves 128.
        this.desc = SysUtils.Text.format(ThemeManager.getString(R.string.lnkg_light_desc), (color >> 24) & 0xFF);
    }

    public static class CmtyUiTypeColorHolder extends CmtyUiTypeBaseChildData.BaseUiTypeChildHolder<CmtyUiTypeColorData> {

        private TextView mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
        private ImageView mImgVColor = (ImageView) findViewById(R.id.imgv_recv_item_icon);
        private ImageView mImgVArrow = (ImageView) findViewById(R.id.imgv_recv_item_arrow);

        public CmtyUiTypeColorHolder(View itemView) {
            super(itemView);
            // The arrow tint does not depend on the bound data, so it is applied once here rather
            // than on every bind.
            int arrowTint = UiShareData.sThemeManager
                    .getColor(R.styleable.CustomTheme_color_next_icon_tint, 0x33000000);
            mImgVArrow.setColorFilter(arrowTint, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onBindView(CmtyUiTypeColorData data, int index) {
            super.onBindView(data, index);
            mTxtDesc.setText(SysUtils.Text.stringNotNull(data.desc));
            if (data.showColor) {
                // SRC_IN keeps the icon's shape and fills it with data.color.
                mImgVColor.setColorFilter(data.color, PorterDuff.Mode.SRC_IN);
                mImgVColor.setVisibility(View.VISIBLE);
            } else {
                mImgVColor.setVisibility(View.GONE);
            }

        }
    }
}
