/*
 * A row of the family pop menu showing one family's name, plus the holder that draws it. The data
 * carries the menu item and the row's first and last flags. The holder reads only the item's name,
 * looking up its text view once when built and filling it on each bind.
 */
package com.galmevo.community.ui.menu.popmenu;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Row of a {@link FamilyPopMenu}: the family's name. isFirst and isLast tell the row's place in
 * the sorted list.
 */
public class FamilyPopMenuData extends BaseHolderData {

    /** 对应的菜单项 */
    public FamilyPopMenuItem mItem;
    /** 是否为列表第一项 */
    public boolean isFirst;
    /** 是否为列表最后一项 */
    public boolean isLast;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_home_title_pop;
    }

    public static class FamilyPopMenuHolder extends BaseHolder<FamilyPopMenuData> {
        private TextView mTxtName;

        public FamilyPopMenuHolder(View itemView) {
            super(itemView);
            mTxtName = (TextView) findViewById(R.id.txt_home_pop_family_name);
            // The color is set once per holder, since every row shares the theme color; the
            // literal is the fallback passed to getColor.
            mTxtName.setTextColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_ui_text_2, 0xD9000000));
        }

        @Override
        public void onBindView(FamilyPopMenuData data, int position) {
            super.onBindView(data, position);
            // A row without an item shows an empty name instead of dereferencing the null item.
            mTxtName.setText(data.mItem != null ? SysUtils.Text.stringNotNull(data.mItem.mItem) : "");
        }
    }
}
