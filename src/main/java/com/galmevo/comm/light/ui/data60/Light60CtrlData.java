/*
 * Holds the display state for one 60-style control button in a list and binds it to its row views.
 * A caller sets either an icon resource or a text description, then calls setAcState, which picks
 * the shadow color and background and derives one tint color. The holder uses that tint for both
 * the icon filter and the text color. On each bind, Light60CtrlHolder reads these fields and
 * applies width, enabled state, background, tint and the visibility of icon and text.
 */
package com.galmevo.comm.light.ui.data60;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class Light60CtrlData extends BaseHolderData {


    /**
     * Icon resource, where 0 means no icon; setDesc resets it to 0, so the setters keep at most
     * one of icon and text set.
     */
    private int mIcRes;

    private String mDesc;

    /**
     * When true the holder tints the icon with the derived tint color; when false it clears any
     * color filter so the icon keeps its own colors.
     */
    public boolean mIsTint = true;

    /**
     * Width given to the shadow container's layout params on every bind; defaults to wrap content.
     */
    public int mWidth = LinearLayout.LayoutParams.WRAP_CONTENT;

    public boolean mEnable;
    public boolean mSelected;

    public Drawable mBackground;
    public int mShadowColor;

    /**
     * Stays 0 until setAcState runs; the holder uses it both as the icon tint and as the text
     * color.
     */
    public int mIconTintColor;

    private CommonLightProvider mProvider = CommonLightProvider.getProvider();

    @Override
    public int getLayoutId() {
        return R.layout.cmlt_list_ctrl_item_60;
    }


    /**
     * A zero id is ignored and leaves the current icon or description unchanged; a nonzero id
     * replaces any description.
     */
    public void setIc(int icRes){
        if (icRes != 0){
            mIcRes = icRes;
            mDesc = null;
        }
    }

    /**
     * Text that fails the non-empty check is ignored; otherwise it replaces the icon.
     */
    public void setDesc(String desc){
        if (SysUtils.Text.isNotEmpty(desc)){
            mIcRes = 0;
            mDesc = desc;
        }
    }

    public void setIsTint(boolean isTint){
        mIsTint = isTint;
    }

    /**
     * 设置 背景 和 阴影颜色
     *
     * @param isAc
     * @param enable
     * @param selected
     */
    public void setAcState(boolean isAc, boolean enable, boolean selected) {
        // The default control shape is set first because setState may replace it, so calling
        // setState before this line would lose that replacement.
        mShadowColor = mProvider.getShadowColor(isAc);
        mBackground = ThemeManager.getDrawable(R.drawable.cmlt_shape_60wt_ctrl);
        //设置状态
        setState(isAc, enable, selected);
    }

    /**
     * 设置状态
     *
     * @param isAc
     * @param enable
     * @param selected
     */
    private void setState(boolean isAc, boolean enable, boolean selected) {
        // Icon and text tint: the unable color when disabled, the selected color when enabled and
        // selected, otherwise white.
        mEnable = enable;
        mSelected = selected;

        // Disabled uses the provider's off shape; enabled and selected, or enabled and not AC,
        // gets a shape built with the unable color for both colors, zero stroke width and a 12dp
        // radius; enabled, unselected AC keeps the default shape from setAcState.
        if(!enable) {
            mBackground = ThemeManager.getDrawable(mProvider.getOffCtrlShapeRid());
        }else if (selected || !isAc) {
            //选中或非空调,对应描边和边距
            int bg_color = mProvider.getCtrlUnableColor();
            int roundRadius = ThemeManager.getDimens(R.dimen.dp_12);
            mBackground = UiUtils.View.buildShapeStrokeDrawable(bg_color, bg_color, 0, roundRadius);
        }

        //设置 图标 背景
        mIconTintColor = !enable ? mProvider.getCtrlUnableColor() : (selected ? mProvider.getCtrlSelectedColor() : Color.WHITE);
    }

    private int getIconTintColor(){
        return mIconTintColor;
    }


    public static class Light60CtrlHolder extends BaseHolder<Light60CtrlData> {

        private ShadowLayout mShadowLayout;
        private View mViewClick;
        private ImageView mIvIc;
        private TextView mTvTxt;

        private LinearLayout.LayoutParams mLayoutParams;

        public Light60CtrlHolder(View itemView) {
            super(itemView);
            mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_short_ctrl);
            mViewClick = findViewById(R.id.view_click_bg);
            mIvIc = (ImageView) findViewById(R.id.iv_ic);
            mTvTxt = (TextView) findViewById(R.id.tv_desc);
        }

        @Override
        public void onBindView(Light60CtrlData data, int postion) {
            super.onBindView(data, postion);
            itemView.setEnabled(data.mEnable);

            // Fresh params are built on each bind so a recycled row takes this item's width.
            mLayoutParams = new LinearLayout.LayoutParams(data.mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            mShadowLayout.setLayoutParams(mLayoutParams);

            //设置背景 和 阴影颜色
            if (mViewClick.getBackground() != data.mBackground) {
                // Background and shadow color change together, and only when the data's drawable
                // is a different object from the one already on the view; the shadow color is
                // never updated on its own.
                mViewClick.setBackground(data.mBackground);
                mShadowLayout.setShadowColor(data.mShadowColor);
            }

            //设置图片
            if (data.mIsTint){
                UiUtils.View.tintImage(data.getIconTintColor(), mIvIc);
            }else {
                mIvIc.clearColorFilter();
            }

            // INVISIBLE rather than GONE keeps the icon's space in the layout when the item shows
            // text instead.
            if (data.mIcRes != 0) {
                mIvIc.setVisibility(View.VISIBLE);
                mIvIc.setImageResource(data.mIcRes);
            } else {
                mIvIc.setVisibility(View.INVISIBLE);
            }

            //设置 Text 属性
            mTvTxt.setTextColor(data.getIconTintColor());
            if (data.mDesc != null) {
                mTvTxt.setVisibility(View.VISIBLE);
                mTvTxt.setText(data.mDesc);
            } else {
                mTvTxt.setVisibility(View.INVISIBLE);
            }
        }
    }
}
