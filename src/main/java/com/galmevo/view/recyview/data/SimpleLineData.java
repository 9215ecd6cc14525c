/*
 * Describes one divider row for a recycler list. SimpleLineData holds a height, colors and margins
 * set through its constructors and setters. On each bind, SimpleLineHolder reads those fields to
 * size, space and color the line view in the layout named by getLayoutId. A height of zero or less
 * hides the whole row instead of drawing it. The holder captures the line view's initial
 * background once, so rows without a line color can be reset to it when views are recycled.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 一行分割线 ui 数据封装
 *
 */
public class SimpleLineData extends BaseHolderData {

    /** 线的高度 */
    private int lineHeight = 0;
    /** 线的颜色 */
    private int mLineColor;
    /** item 背景颜色 */
    private int mBgColorRid = 0;

    /** 线水平方向两边的 margin */
    private int mHorMargin;
    /** 线垂直方向两边的 margin */
    private int mVerMargin;

    /**
     * 使用默认高度创建线
     */
    public SimpleLineData() {
        // Delegates to the height constructor, resolving the default height from a dimension
        // resource through ThemeManager so the stored value is in pixels.
        this(ThemeManager.getDimens(R.dimen.fmwk_dimen_10));
    }

    /**
     * 创建指定高度的线
     *
     * @param lineHeight 线的高度
     */
    public SimpleLineData(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * 指定风格和线高度创建线
     *
     * @param style 风格
     * @param lineHeight 线高度（像素）
     */
    public SimpleLineData(byte style, int lineHeight) {
        // The style goes to the base class; the height argument is stored as pixels as-is, not
        // treated as a resource id.
        setStyle(style);
        this.lineHeight = lineHeight;
    }

    /**
     * 设置线的颜色
     *
     * @param lineColor 线的颜色值
     */
    public void setLineColor(@ColorInt int lineColor) {
        // Packed color value; 0 counts as unset, so onBindView restores the line view's original
        // background instead.
        this.mLineColor = lineColor;
    }

    /**
     * 指定背景颜色
     *
     * @param bgColorRid 颜色资源 id
     */
    public void setBgColorRid(@ColorRes int bgColorRid) {
        // Unlike setLineColor this takes a resource id, resolved through ThemeManager at bind
        // time; 0 leaves the row background untouched.
        this.mBgColorRid = bgColorRid;
    }

    /**
     * 设置线的高度
     *
     * @param lineHeightRid 线高度的尺寸资源 id
     */
    public void setLineHeight(@DimenRes int lineHeightRid) {
        // Resolves the resource to pixels at call time and overwrites any earlier height;
        // setLineHeightPx takes pixels directly.
        lineHeight = ThemeManager.getDimens(lineHeightRid);
    }

    /**
     *
     * @param lineHeight 以 px 为单位的线高度
     */
    public void setLineHeightPx(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * 设置线的外边距，相当于 setMargins(hori, ver, hori, ver)
     *
     * @param hori 水平方向外边距
     * @param ver 垂直方向外边距
     */
    public void setLineMargin(int hori, int ver) {
        // Margins are applied symmetrically at bind time, e.g. (8, 4) gives left = right = 8 and
        // top = bottom = 4 pixels on the line view.
        this.mHorMargin = hori;
        this.mVerMargin = ver;
    }

    public static class SimpleLineHolder extends BaseHolder<SimpleLineData> {

        private View mLine = null;
        private Drawable.ConstantState mDefaultLineBg = null;

        public SimpleLineHolder(View rootView) {
            super(rootView);

            mLine = findViewById(R.id.view_recv_item_line);
            Drawable lineBg = mLine.getBackground();
            // Keeps the ConstantState rather than the Drawable, so each reset can create a fresh
            // drawable; null if the layout gave the line no background.
            mDefaultLineBg = lineBg == null ? null : lineBg.getConstantState();
        }

        @Override
        public void onBindView(SimpleLineData data, int position) {
            super.onBindView(data, position);

            // Non-positive heights hide the entire item, so height 0 collapses the row rather than
            // drawing a zero-height line.
            if (data.lineHeight <= 0) {
                itemView.setVisibility(View.GONE);
            } else {
                // Set explicitly because a recycled holder may have been hidden by an earlier
                // bind.
                itemView.setVisibility(View.VISIBLE);

                // The cast requires the line view's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLine.getLayoutParams();
                params.height = data.lineHeight;
                params.leftMargin = data.mHorMargin;
                params.rightMargin = data.mHorMargin;
                params.topMargin = data.mVerMargin;
                params.bottomMargin = data.mVerMargin;
                params.setMargins(data.mHorMargin, data.mVerMargin, data.mHorMargin, data.mVerMargin);
                mLine.setLayoutParams(params);

                // Only a non-zero resource id changes the row background; with 0 whatever
                // background is current, from setStyle or an earlier bind, stays.
                if (data.mBgColorRid != 0) {
                    // 更新背景颜色
                    itemView.setBackgroundColor(ThemeManager.getColor(data.mBgColorRid));
                }

                // 更新线的颜色
                if (data.mLineColor != 0) {
                    mLine.setBackgroundColor(data.mLineColor);
                } else {
                    // Restores the captured default, or clears the background when none was
                    // captured, so a recycled row drops another item's line color.
                    mLine.setBackgroundDrawable(mDefaultLineBg == null ? null : mDefaultLineBg.newDrawable());
                }
            }
        }

        @Override
        public void setStyle(byte style) {
            // After the base style handling, the row background is reset to the theme's page
            // background color, with a fixed fallback when the theme has none.
            super.setStyle(style);

            // 更新背景颜色
            itemView.setBackgroundColor(
                    UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_page_background, 0xFFFFFFFF));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_line;
    }

}
