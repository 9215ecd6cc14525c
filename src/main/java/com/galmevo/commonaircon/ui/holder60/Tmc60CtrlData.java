/*
 * Data and view holder for one cell of the control grid. The cell shows either an icon or a text
 * label, with an enabled/selected look and a mode-dependent background and shadow. The owner calls
 * setAcState to work out mBackground, mShadowColor and mIconTintColor, then setIc or setDesc to
 * choose the content. Tmc60CtrlHolder copies those fields onto the inflated item on each bind.
 */
package com.galmevo.commonaircon.ui.holder60;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;

public class Tmc60CtrlData extends BaseHolderData {
    private CommonAirconProvider mProvider;

    private String mDesc;
    private int mIcRes;

    // 是否可选（可控）
    public boolean mEnable;

    // 是否被选中
    public boolean mSelected;

    // 图标跟文字颜色
    public int mIconTintColor;

    // 背景Drawable
    public Drawable mBackground;

    // 阴影颜色
    public int mShadowColor;

    public Tmc60CtrlData() {
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_60_ctrl_item;
    }

    /**
     * Must run after setAcState has assigned the mode background, because it may replace it. A
     * disabled cell gets the mode-off shape. An enabled cell that is selected, or whose unit is
     * powered off, gets a filled 12dp rounded shape in the unable colour. An enabled, unselected,
     * powered-on cell keeps the mode background.
     */
    private void setState(boolean isPowerOn, boolean enable, boolean selected) {
        mEnable = enable;
        mSelected = selected;

        if (!enable) {
            mBackground = ThemeManager.getDrawable(mProvider.getModeOffCtrlShapeRid());
        } else {
            if (selected || !isPowerOn) {
                int mColorBg = CommonAirconProvider.getProvider().getCtrlUnableColor();
                mBackground = UiUtils.View.buildShapeStrokeDrawable(mColorBg, mColorBg, 0,
                        ThemeManager.getDimens(R.dimen.dp_12));
            }
        }

        // Tint rule: disabled uses the unable colour, enabled and selected uses the selected
        // colour, and enabled and unselected uses white.
        mIconTintColor = !enable ? CommonAirconProvider.getProvider().getCtrlUnableColor()
                : selected ?  CommonAirconProvider.getProvider().getCtrlSelectedColor() : Color.WHITE;
    }

    public void setAcState(boolean isOn, boolean enable, boolean selected, byte mode) {
        mShadowColor = mProvider.getModeShadowColor(isOn, mode);
        mBackground = ThemeManager.getDrawable(AcUiUtil.getModeCtrlBackgroundRid(mode));
        // The power state is passed on only to choose the background; the tint does not depend on
        // it.
        setState(isOn, enable, selected);
    }

    /**
     * Tmc60CtrlData设置图标
     */
    public void setIc(int ic) {
        // Icon and text are mutually exclusive: setting the icon clears the text, and setDesc
        // clears the icon by setting it to 0.
        this.mIcRes = ic;
        mDesc = null;
    }

    /**
     * Tmc60CtrlData设置文本
     */
    public void setDesc(String desc) {
        mIcRes = 0;
        mDesc = desc;
    }

    private int getIconTintColor() {
        return mIconTintColor;
    }

    public static class Tmc60CtrlHolder extends BaseHolder<Tmc60CtrlData> {
        private ShadowLayout mShadowLayout;
        // 背景视图
        private View mViewClick;
        // 图标
        private ImageView mIvIc;
        // 文本
        private TextView mTvTxt;
        public Tmc60CtrlHolder(View itemView) {
            super(itemView);
            mShadowLayout = (ShadowLayout) itemView;
            mViewClick = findViewById(R.id.view_click_bg);
            mIvIc = findViewById(R.id.iv_ic);
            mTvTxt = findViewById(R.id.tv_desc);
        }

        @Override
        public void onBindView(Tmc60CtrlData data, int position) {
            super.onBindView(data, position);
            itemView.setEnabled(data.mEnable);

            // The drawables are compared by reference. The background and the shadow colour are
            // both reapplied only when a different Drawable instance is bound, so a shadow-colour
            // change with the same drawable instance is not applied here.
            if (mViewClick.getBackground() != data.mBackground) {
                mViewClick.setBackground(data.mBackground);
                mShadowLayout.setShadowColor(data.mShadowColor);
            }
            // An enabled cell shrinks to 90% on touch. A disabled cell uses scale 1, so it gives
            // no press feedback.
            mShadowLayout.setTouchScale(data.mEnable ? 0.9f : 1f);

            // 设置图标着色
            UiUtils.View.tintImage(data.getIconTintColor(), mIvIc);

            if (data.mIcRes != 0) {
                mIvIc.setVisibility(View.VISIBLE);
                mIvIc.setImageResource(data.mIcRes);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so cells with text and cells
                // with icons keep the same layout.
                mIvIc.setVisibility(View.INVISIBLE);
            }

            if(data.mDesc != null) {
                mTvTxt.setVisibility(View.VISIBLE);
                mTvTxt.setText(data.mDesc);
            } else {
                mTvTxt.setVisibility(View.INVISIBLE);
            }
        }
    }
}
