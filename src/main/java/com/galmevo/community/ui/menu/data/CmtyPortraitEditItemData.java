/*
 * Describes one selectable portrait cell in a recycler list and binds it to its view. The data
 * object carries the image resource and the selection flag, and the nested holder draws a circular
 * image whose border color and check icon follow that flag.
 */
package com.galmevo.community.ui.menu.data;

import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.community.R;
import com.galmevo.view.custom.CustomCircleImageView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyPortraitEditItemData extends BaseHolderData {
    public int mId;
    public int mResId;
    public boolean mIsSelected;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_menu_portrait_edit;
    }

    public static class CmtyPortraitEditItemDataHolder extends BaseHolder<CmtyPortraitEditItemData> {

        private ImageView mIvSelectIcon;
        private CustomCircleImageView mCustomCircleImageView;

        public CmtyPortraitEditItemDataHolder(View itemView) {
            super(itemView);
            mIvSelectIcon = (ImageView) findViewById(R.id.cmty_item_menu_select_icon);
            mCustomCircleImageView = (CustomCircleImageView) findViewById(R.id.cmty_item_menu_circle_image_view);
            // The circle background comes from the theme and falls back to the given default when
            // the theme has no value. The border starts transparent, so it only shows on selected
            // items.
            mCustomCircleImageView.setCircleBgColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_page_intro_bg, 0x08000000));
            mCustomCircleImageView.setBorderColor(0x00000000);
            mCustomCircleImageView.setBorderWidth(SysUtils.Dimen.dp2px(
                    itemView.getContext(), 2.0F));
        }

        @Override
        public void onBindView(CmtyPortraitEditItemData data, int position) {
            super.onBindView(data, position);
            // A zero resource id skips the call and leaves whatever image the reused view last
            // held.
            if (data.mResId != 0) {
                mCustomCircleImageView.setImageResource(data.mResId);
            }
            // Both branches set the border and the icon explicitly, so a reused holder never keeps
            // the previous item's selected look. A selected item takes the holder's mMainColor
            // border.
            if (data.mIsSelected) {
                mCustomCircleImageView.setBorderColor(mMainColor);
                mIvSelectIcon.setVisibility(View.VISIBLE);
            } else {
                mCustomCircleImageView.setBorderColor(0x00000000);
                mIvSelectIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
