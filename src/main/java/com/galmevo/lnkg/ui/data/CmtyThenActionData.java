/*
 * Holds the data and view holder for one "then" action row, made of an icon button, a title and a
 * tinted arrow. On each bind the icon comes from the image path if one is set. Otherwise it comes
 * from the resource id, with a default drawable when the id is zero. A zero color falls back to
 * the theme's gray.
 */
package com.galmevo.lnkg.ui.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyThenActionData extends BaseHolderData {
    public String title;        // 标题
    public String iconPath;     // 图片路径
    @DrawableRes
    public int iconRid;         // 图片资源id
    @ColorInt
    public int iconColorRid;    //图片色

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_config_then_action;
    }

    public static class CmtyThenActionHolder
            extends BaseHolder<CmtyThenActionData> {
        private BaseButton mBtnIcon;
        private TextView mTxtTitle;
        private ImageView mImgVArrow;

        public CmtyThenActionHolder(View itemView) {
            super(itemView);
            mBtnIcon = findViewById(R.id.btn_then_action_icon);
            mBtnIcon.setShape(3);
            mBtnIcon.setStyle(2);
            mBtnIcon.setClickable(false);
            mBtnIcon.setColor(ThemeManager.getColor(R.color.comm_gray));
            mTxtTitle = findViewById(R.id.txt_then_action_desc);
            mImgVArrow = findViewById(R.id.imgv_then_action_arrow);
            // The arrow tint is set once here rather than per bind, because no data field changes
            // it; the second argument is the fallback used when the theme has no value.
            mImgVArrow.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_next_icon_tint,0x33000000), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onBindView(CmtyThenActionData data, int childIndex) {
            super.onBindView(data, childIndex);
            // A non-empty path takes priority over iconRid.
            if (!SysUtils.Text.isEmpty(data.iconPath)) {
                mBtnIcon.setImagePath(data.iconPath);
            } else {
                mBtnIcon.setImageRid(data.iconRid != 0 ? data.iconRid : R.drawable.lnkg_icon_default);
            }
            // The else branch resets the color explicitly, so a recycled holder never keeps the
            // previous row's icon color.
            if (data.iconColorRid != 0) {
                mBtnIcon.setColors(data.iconColorRid, data.iconColorRid);
            } else {
                mBtnIcon.setColor(ThemeManager.getColor(R.color.comm_gray));
            }
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
        }
    }
}
