/*
 * A list row for one family search result, showing the family's name, plus the holder that draws
 * it. The holder looks up the name view once when it is built and fills it on each bind.
 */
package com.galmevo.community.ui.menu.famliy.holder;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * One result of the family search page: the family's name; extraObj holds the family.
 */
public class CmtyFamilySearchHolderData extends BaseHolderData {

    /** 家庭名称 */
    public String mName;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_family_search;
    }

    public static class CmtyFamilySearchHolder extends BaseHolder<CmtyFamilySearchHolderData> {
        private TextView mTxtName;

        public CmtyFamilySearchHolder(View itemView) {
            super(itemView);
            mTxtName = (TextView) findViewById(R.id.txt_family_search_name);
            // The color is set once per holder rather than on each bind, since every row uses the
            // same theme color; the literal is the fallback passed to getColor.
            mTxtName.setTextColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_ui_text_2, 0xD9000000));
        }

        @Override
        public void onBindView(CmtyFamilySearchHolderData data, int position) {
            super.onBindView(data, position);
            // The name goes through stringNotNull before display, as mName may be left null.
            mTxtName.setText(SysUtils.Text.stringNotNull(data.mName));
        }
    }
}
