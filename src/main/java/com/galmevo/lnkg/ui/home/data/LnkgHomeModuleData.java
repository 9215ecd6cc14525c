/*
 * Holds one linkage template card for the create page and binds it to a shadowed card whose look
 * depends on whether the home has matching devices. compareTo lets a sorted list show usable
 * templates first, then orders them by the prime trigger device id, with cards that lack an id
 * last. On each bind the holder reads shapes and colours from the current theme provider and the
 * theme manager, so a theme change shows up on the next bind.
 */
package com.galmevo.lnkg.ui.home.data;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgTemplateRuleTrigDev;
import com.galmevo.lnkg.theme.LnkgThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 创建联动页中的一个联动模板：“如果”与“就”两段描述，家中没有可用设备时显示为不可用。
 */
public class LnkgHomeModuleData extends BaseHolderData implements Comparable<LnkgHomeModuleData> {
    public String moduleIf;
    public String moduleThen;
    /** 家中是否有满足模板的设备 */
    public boolean hasDevs;
    /** “就”一段的背景颜色 */
    @ColorInt
    public int moduleColor;
    /** 模板的主触发设备，用于排序，可为 null */
    public LnkgTemplateRuleTrigDev mPrimeTrigDev;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_home_module;
    }

    /**
     * 有可用设备的模板排在前面，其次按主触发设备 id 排序，没有主触发设备的排在最后。
     */
    @Override
    public int compareTo(@NonNull LnkgHomeModuleData o) {
        // Example: a card with devices compared to one without returns -1, so it comes first
        // whatever its device ids are.
        if (hasDevs != o.hasDevs) {
            return hasDevs ? -1 : 1;
        }
        String devId = mPrimeTrigDev != null ? mPrimeTrigDev.getDevId() : null;
        String otherDevId = o.mPrimeTrigDev != null ? o.mPrimeTrigDev.getDevId() : null;
        // If either id is null: both null gives 0, only this one null gives 1 (this card sorts
        // after), and only the other null gives -1.
        if (devId == null || otherDevId == null) {
            return devId == null ? (otherDevId == null ? 0 : 1) : -1;
        }
        // Plain string order, so id "10" sorts before "9".
        return devId.compareTo(otherDevId);
    }

    public static final class LnkgHomeModuleHolder extends BaseHolder<LnkgHomeModuleData> {
        /**
         * The item's root view must be a ShadowLayout. These fields are found after the base
         * constructor has set itemView, so the layout must contain these ids.
         */
        private ShadowLayout mShadow = (ShadowLayout) itemView;
        private View mLayoutContent = findViewById(R.id.lin_lnkg_module_content);
        private TextView mTxtIf = findViewById(R.id.txt_lnkg_module_if);
        private TextView mTxtThen = findViewById(R.id.txt_lnkg_module_then);

        public LnkgHomeModuleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(LnkgHomeModuleData data, int position) {
            super.onBindView(data, position);
            LnkgThemeProvider provider = LnkgThemeProvider.getProvider();
            mLayoutContent.setBackgroundResource(data.hasDevs
                    ? provider.getLnkgModuleShapeRid() : provider.getLnkgModuleDisableShapeRid());
            // The provider derives the shadow colour from the card's module colour, whether or not
            // the card is usable.
            mShadow.setShadowColor(provider.getLnkgModuleItemShadowColor(data.moduleColor));
            // 不可用模板的“就”一段是浅色（深色主题为深色）背景，使用主题标题色
            int titleColor = UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_theme_title, 0xd9000000);
            mTxtIf.setTextColor(titleColor);
            mTxtIf.setText(SysUtils.Text.stringNotNull(data.moduleIf));
            // White text is used on the coloured then section only for usable cards. The
            // background colour below is applied in both cases.
            mTxtThen.setTextColor(data.hasDevs ? Color.WHITE : titleColor);
            mTxtThen.setText(SysUtils.Text.stringNotNull(data.moduleThen));
            mTxtThen.setBackgroundColor(data.moduleColor);
        }
    }
}
