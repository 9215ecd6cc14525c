/*
 * Holds the data and view holder for one scene tile. The holder shows one of three looks. A bound
 * scene with a title shows that title large in the main color. An add tile shows only the add
 * icon. Any other tile shows a default name and description, looked up from the scene manager by
 * the item's raw index.
 */
package com.galmevo.lnkg.ui.data;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.ui.scene.tools.BaseSceneHolderData;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtySceneItemData extends BaseSceneHolderData {
    /**
     * Text sizes in sp, since setTextSize with a single float uses scaled pixels: the small size
     * is for default scenes, the large one for bound scenes.
     */
    private static final int TXT_SIZE_NONE = 12;
    private static final int TXT_SIZE_CONFIGURED = 16;
    public String mDesc;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_scene_item;
    }

    @Override
    public String toString() {
        return "CmtySceneItemData{" +
                "mTitle='" + mTitle +
                "', mDesc='" + mDesc +
                "', isAdd=" + isAdd +
                ", isLastExec=" + isLastExec +
                '}';
    }

    public static class CmtySceneItemHolder<T extends CmtySceneItemData> extends BaseHolder<T> {
        protected TextView mTvTitle;
        protected TextView mTvDesc;
        protected ImageView mIvLastExec;
        protected ImageView mIvAdd;
        /**
         * Captured before any bind changes the title color, so the default-scene branch can
         * restore it on a recycled holder.
         */
        private final ColorStateList mDefaultTitleColors;

        public CmtySceneItemHolder(View itemView) {
            super(itemView);
            mTvTitle = findViewById(R.id.txt_item_title);
            mDefaultTitleColors = mTvTitle.getTextColors();
            mTvDesc = findViewById(R.id.txt_item_desc);
            mIvLastExec = findViewById(R.id.imgv_item_last_exec);
            mIvAdd = findViewById(R.id.imgv_item_add);
            itemView.setBackgroundResource(CmntyThemeProvider.getProvider().getSceneItemSelector());
        }

        @Override
        public void onBindView(T data, int childIndex) {
            super.onBindView(data, childIndex);
            // The last-executed marker is independent of the three layouts below.
            mIvLastExec.setVisibility(data.isLastExec ? View.VISIBLE : View.GONE);
            // The checks are ordered: a bound scene with a non-empty title wins even if isAdd is
            // also set. A bound scene with an empty title falls through to the add or default
            // branch.
            if (data.isBound && !SysUtils.Text.isEmpty(data.mTitle)) {
                // 已经关联上的情景, 显示对应的名字
                mTvTitle.setVisibility(View.VISIBLE);
                mTvDesc.setVisibility(View.GONE);
                mIvAdd.setVisibility(View.GONE);

                mTvTitle.setText(data.mTitle);
                mTvTitle.setTextSize(TXT_SIZE_CONFIGURED);
                mTvTitle.setTextColor(mMainColor);
            } else if (data.isAdd){
                // 添加按钮
                mTvTitle.setVisibility(View.GONE);
                mTvDesc.setVisibility(View.GONE);
                mIvAdd.setVisibility(View.VISIBLE);
            } else {
                // 其他默认情景
                mTvTitle.setVisibility(View.VISIBLE);
                mTvDesc.setVisibility(View.VISIBLE);
                mIvAdd.setVisibility(View.GONE);

                mTvTitle.setTextSize(TXT_SIZE_NONE);
                mTvTitle.setTextColor(mDefaultTitleColors);
                // Default name and description are both looked up by mRawIndex, so that index must
                // match the scene manager's list.
                mTvTitle.setText(LnkgShareData.sSceneManager.getDefaultName(data.mRawIndex));
                mTvDesc.setText(LnkgShareData.sSceneManager.getDefaultDesc(data.mRawIndex));
            }
        }
    }
}
