/*
 * Reuses the selectable label data with another layout and its own holder, which draws selection
 * as a shape background instead of icon tinting: white text on one scheme colour when selected,
 * and the themed text colour on another scheme colour when not.
 */
package com.galmevo.community.ui.label.data;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.recyview.BaseHolder;

public class CmtyLabelStyle60SelectItemDataData extends CmtyLabelSelectItemData{

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_labal_60_flow_item;
    }

    public static class CmtyLabelStyle60SelectItemDataHolder extends BaseHolder<CmtyLabelStyle60SelectItemDataData> {

        private TextView mTvDesc;
        public CmtyLabelStyle60SelectItemDataHolder(View itemView) {
            super(itemView);
            mTvDesc = (TextView) findViewById(R.id.cmty_smart_config_labal_text);
        }

        @Override
        public void onBindView(CmtyLabelStyle60SelectItemDataData data, int position) {
            super.onBindView(data ,position);
            // A null name skips setText, leaving whatever text the view already holds.
            if(data.mLabelName != null){
                mTvDesc.setText(data.mLabelName);
            }
            //选中
            if(data.isSelected){
                mTvDesc.setTextColor(Color.WHITE);
                // A new drawable is built on each bind; both states use the same dp_14 dimension
                // and differ only in scheme colour.
                itemView.setBackground(UiUtils.View.buildShapeStrokeDrawable(0
                        ,Colors.getSchemeColor(Colors.UiColorScheme.OtherColor1)
                        , 0 , ThemeManager.getDimens(R.dimen.dp_14)));
            }else {
                // Text colour comes from the theme's text attribute, with black passed as the
                // default.
                mTvDesc.setTextColor(WuThemeManager.getManager().getColor(R.styleable.CustomTheme_color_ui_text_4, Color.BLACK));
                itemView.setBackground(UiUtils.View.buildShapeStrokeDrawable(0
                        ,Colors.getSchemeColor(Colors.UiColorScheme.OtherColor8)
                        , 0 , ThemeManager.getDimens(R.dimen.dp_14)));
            }
        }
    }
}
