/*
 * Describes one swipeable child row of a grouped linkage list: a title, an optional description,
 * right-side text and an icon given as an image path or a drawable resource. The holder's
 * constructor tints the arrow with the theme's next-icon color and forces the icon to white.
 * onBindView then picks the icon source and hides the description row when it has no text.
 */
package com.galmevo.lnkg.ui.data;

import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLnkgItemChildData extends BaseHolderData {

    public byte lnkgType = 1;
    public String iconPath;
    @NonNull
    public String title;
    public String desc;
    public String rightDesc;

    /**
     * Zero means no resource; the field is read only when iconPath is empty.
     */
    @DrawableRes
    public int iconRid;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_config_item_child;
    }

    public static class CmtyLnkgItemChildHolder extends BaseSwipeHolder<CmtyLnkgItemChildData> {

        private ImageView mImgVIcon = findViewById(R.id.imgv_recv_item_icon);
        private TextView mTxtTitle = findViewById(R.id.txt_recv_item_title);
        private TextView mTxtDesc = findViewById(R.id.txt_recv_item_desc);
        private TextView mTxtRightDesc = findViewById(R.id.txt_recv_item_right_desc);
        private ImageView mImgVArrow = findViewById(R.id.imgv_recv_item_arrow);

        public CmtyLnkgItemChildHolder(View itemView) {
            super(itemView);

            // The theme lookup falls back to translucent black 0x33000000 when the theme has no
            // next-icon tint.
            mImgVArrow.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_next_icon_tint, 0x33000000), PorterDuff.Mode.SRC_IN);
            // SRC_IN keeps each icon's alpha shape but paints every visible pixel white, whatever
            // the source colors.
            mImgVIcon.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onBindView(CmtyLnkgItemChildData data, int position) {
            super.onBindView(data, position);

            // Order of precedence: a non-empty path wins, then a nonzero iconRid, then the default
            // drawable; a row with no path and iconRid 0 gets lnkg_icon_default.
            if (!SysUtils.Text.isEmpty(data.iconPath)) {
                SysUtils.Bitmap.display(mImgVIcon, data.iconPath);
            } else {
                mImgVIcon.setImageResource(
                        data.iconRid != 0 ? data.iconRid : R.drawable.lnkg_icon_default);
            }

            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
            // GONE collapses the space an empty line would take; the VISIBLE branch is needed
            // because a recycled holder may have been hidden by an earlier row.
            if (SysUtils.Text.isEmpty(data.desc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.desc);
            }
            mTxtRightDesc.setText(SysUtils.Text.stringNotNull(data.rightDesc));
        }
    }
}
