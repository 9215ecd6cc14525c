/*
 * Home scene-list item with no fields of its own; it names its layout, and its holder only hands
 * the view to BaseHolder without binding anything.
 */
package com.galmevo.community.ui.home.data;

import android.view.View;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 社区主页场景列表末尾的“添加场景”项，点击由 mItemClickListener 处理
 */
public class CmtyHomeSceneAddItemData extends BaseHolderData {

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_home_scene_add;
    }

    public static class CmtySceneAddHolder extends BaseHolder<CmtyHomeSceneAddItemData> {

        public CmtySceneAddHolder(View itemView) {
            super(itemView);
        }
    }
}
