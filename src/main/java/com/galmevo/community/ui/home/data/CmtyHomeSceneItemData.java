/*
 * Holds one scene item for the community home list, with a view holder that binds it into the
 * cmty_item_home_scene layout. The holder reads the title, raw index and the bound and pad flags
 * from the item. The title drives the name text, the raw index picks a themed background through
 * the home helper, and the two flags set the background's opacity. The item's position in the list
 * decides only its left margin.
 */
package com.galmevo.community.ui.home.data;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.home.CmtyHomeHelper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 社区主页场景项数据
 */
public class CmtyHomeSceneItemData extends BaseHolderData {

    public String mTitle;   // 场景名称
    public int mRuleId;     // 场景ID
    public int mRawIndex;   // 场景原始显示的顺序，要根据它来设置场景背景

    public boolean isBound;    // 是否已绑定
    public boolean isPadItem;  // 是否是补充的占位项

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_home_scene;
    }

    public static class CmtySceneItemHolder<T extends CmtyHomeSceneItemData> extends BaseHolder<T> {

        private CmtyHomeHelper mHomeHelper = CmtyHomeHelper.getHelper();
        /** 场景区背景 **/
        protected ShadowLayout mShadowBg;
        /** 场景名称 **/
        protected TextView mTvDesc;

        protected CmntyThemeProvider mThemeProvider = CmntyThemeProvider.getProvider();

        private LinearLayout.LayoutParams mLayoutParams0;
        private LinearLayout.LayoutParams mLayoutParamsOther;

        public CmtySceneItemHolder(View itemView) {
            super(itemView);
            mShadowBg = (ShadowLayout) findViewById(R.id.shadow_home_scene);
            mTvDesc = (TextView) findViewById(R.id.txt_scene_name);
            mShadowBg.setShadowColor(ThemeManager.getColor(mThemeProvider.getHomeShadowColor()));

            // Both parameter objects are built once per holder and swapped on each bind. Only
            // position 0 gets a 14dp left margin, so the row starts indented while later items sit
            // flush.
            mLayoutParams0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutParams0.setMargins(SysUtils.Dimen.dp2px(14), 0, 0, 0);
            mLayoutParamsOther = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutParamsOther.setMargins(0, 0, 0, 0);
        }

        @Override
        public void onBindView(T itemData, int position) {
            super.onBindView(itemData, position);
            mShadowBg.setLayoutParams(position == 0 ? mLayoutParams0 : mLayoutParamsOther);


            // A null or empty title hides the text view. The VISIBLE call in the other branch is
            // needed because recycled holders may still be hidden from an earlier item.
            if (TextUtils.isEmpty(itemData.mTitle)) {
                mTvDesc.setVisibility(View.GONE);
            } else {
                mTvDesc.setText(String.valueOf(itemData.mTitle));
                mTvDesc.setVisibility(View.VISIBLE);
            }

            mShadowBg.setShadowBackground(ThemeManager.getDrawable(mHomeHelper.sceneBgDrawables(itemData.mRawIndex)));
            // Full opacity applies only to a bound item that isn't padding; unbound or placeholder
            // scenes are dimmed to 0.6.
            mShadowBg.setAlpha((itemData.isBound && !itemData.isPadItem) ? 1.0f : 0.6f);
        }

    }

}
