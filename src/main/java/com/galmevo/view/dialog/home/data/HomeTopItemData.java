/*
 * Describes one item of the home top dialog and renders it. The data object holds an icon resource
 * id and a description, and getLayoutId names the row layout. The nested holder finds its two
 * views once, then on each bind fills them from the data and tints them with colours read from the
 * home theme provider.
 */
package com.galmevo.view.dialog.home.data;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.home.BsvwHomeItemDef;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 首页顶部弹窗中的一项：图标在上，描述在下
 */
public class HomeTopItemData extends BaseHolderData {

    /** 图标资源 id */
    public int mItemIconRid;
    /** 描述文本，点击时用来区分各项 */
    public String mItemDesc;

    /**
     * Both values are stored as given, with no checks; the id is used only later, by
     * setImageResource at bind time.
     */
    public HomeTopItemData(@BsvwHomeItemDef.HomeItemViewRid int iconRid, String desc) {
        mItemIconRid = iconRid;
        mItemDesc = desc;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_dlg_home_top_item;
    }

    public static class HomeTopItemHolder extends BaseHolder<HomeTopItemData> {

        private final ImageView mImgIcon;
        private final TextView mTxtDesc;

        public HomeTopItemHolder(View rootView) {
            super(rootView);
            // The views are looked up once and reused on every bind, so the layout from
            // getLayoutId must contain both ids.
            mImgIcon = findViewById(R.id.bsvw_dlg_home_top_item_icon);
            mTxtDesc = findViewById(R.id.bsvw_dlg_home_top_item_desc);
        }

        @Override
        public void onBindView(HomeTopItemData data, int position) {
            super.onBindView(data, position);
            // The provider is fetched on each bind rather than kept in the holder.
            BsvwHomeThemeProvider provider = BsvwHomeThemeProvider.getProvider();
            mImgIcon.setImageResource(data.mItemIconRid);
            // SRC_IN keeps the icon's shape (its alpha) but replaces its colours with the theme
            // icon colour, so the drawable's own colours do not show.
            mImgIcon.setColorFilter(ThemeManager.getColor(provider.getPopIconColor()), PorterDuff.Mode.SRC_IN);
            mTxtDesc.setText(data.mItemDesc);
            mTxtDesc.setTextColor(ThemeManager.getColor(provider.getBottomTitTextColor()));
        }
    }
}
