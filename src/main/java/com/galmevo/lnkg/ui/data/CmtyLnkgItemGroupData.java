/*
 * Header row of an expandable linkage list, whose mLnkgType selects one of three looks. Type 1
 * shows the "if" label, an expand icon and a description that runs mDurationListener on click.
 * Type 2 shows the "then" label and a sort icon wired to mSortClickListener. Type 3 has no label
 * and shows a sort icon or a plain arrow, depending on whether a sort listener is set. Listeners
 * come from the data object and are attached on every bind; the expand and collapse callbacks
 * leave the views unchanged.
 */
package com.galmevo.lnkg.ui.data;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLnkgItemGroupData extends BaseGroupHolderData {

    /**
     * Only 1, 2 and 3 are handled in onBindView; any other value sets just title and description
     * and leaves labels, icons and listeners as the last bind on this holder left them.
     */
    public byte mLnkgType = 1;
    public String title;
    public String desc;
    /**
     * Attached to the description only for type 1; mSortClickListener goes on the arrow for types
     * 2 and 3.
     */
    public View.OnClickListener mDurationListener;
    public View.OnClickListener mSortClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_config_item_group;
    }

    public static final class CmtyLnkgItemGroupHolder extends BaseGroupHolder<CmtyLnkgItemGroupData> {
        private TextView mTxtTitleName = findViewById(R.id.txt_recv_item_title_short);
        private TextView mTxtTitle = findViewById(R.id.txt_recv_item_title);
        private TextView mTxtDesc = findViewById(R.id.txt_recv_item_desc);
        private ImageView mImgVExpand = findViewById(R.id.imgv_recv_item_expand);
        private ImageView mImgVArrow = findViewById(R.id.imgv_recv_item_arrow);

        public CmtyLnkgItemGroupHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(CmtyLnkgItemGroupData groupData, int position) {
            super.onBindView(groupData, position);

            mTxtTitle.setText(SysUtils.Text.stringNotNull(groupData.title));
            mTxtDesc.setText(SysUtils.Text.stringNotNull(groupData.desc));
            if (groupData.mLnkgType == 1) {
                mTxtTitleName.setText(ThemeManager.getString(R.string.lnkg_if));
                mTxtTitleName.setVisibility(View.VISIBLE);
                mImgVArrow.setVisibility(View.GONE);
                mImgVExpand.setVisibility(View.VISIBLE);
                mTxtDesc.setOnClickListener(groupData.mDurationListener);
                // Type 1 colors the description with the group-title color (fallback 0xd9000000),
                // so it reads as a tappable value; the other types use the dimmer group-desc color
                // (fallback 0x99000000).
                mTxtDesc.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_group_title, 0xd9000000));
            } else if (groupData.mLnkgType == 2){
                mTxtTitleName.setText(ThemeManager.getString(R.string.lnkg_then));
                mTxtTitleName.setVisibility(View.VISIBLE);
                mImgVArrow.setVisibility(View.VISIBLE);
                mImgVArrow.setImageResource(R.drawable.bsvw_comm_sort_point);
                mImgVArrow.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_next_icon_tint, 0x33000000), PorterDuff.Mode.SRC_IN);
                mImgVExpand.setVisibility(View.GONE);
                mImgVArrow.setOnClickListener(groupData.mSortClickListener);

                // Both calls are needed: a holder last bound as type 1 would keep the duration
                // listener, and View.setOnClickListener marks the view clickable even when given
                // null, so setClickable(false) must follow it.
                mTxtDesc.setOnClickListener(null);
                mTxtDesc.setClickable(false);
                mTxtDesc.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_group_desc, 0x99000000));
            } else if (groupData.mLnkgType == 3) {
                mTxtTitleName.setVisibility(View.GONE);
                mImgVExpand.setVisibility(View.GONE);
                mImgVArrow.setVisibility(View.VISIBLE);
                mImgVArrow.setOnClickListener(groupData.mSortClickListener);
                // With a sort listener the arrow becomes a sort handle; without one it is a plain
                // navigation arrow whose click listener is null.
                mImgVArrow.setImageResource(groupData.mSortClickListener != null ? R.drawable.bsvw_comm_sort_point : R.drawable.bsvw_comm_arrow);
                mImgVArrow.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_next_icon_tint, 0x33000000), PorterDuff.Mode.SRC_IN);

                mTxtDesc.setOnClickListener(null);
                mTxtDesc.setClickable(false);
                mTxtDesc.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_group_desc, 0x99000000));
            }
        }

        @Override
        public void onGroupExpanded(CmtyLnkgItemGroupData groupData) {
        }

        @Override
        public void onGroupCollapsed(CmtyLnkgItemGroupData groupData) {
        }
    }
}
