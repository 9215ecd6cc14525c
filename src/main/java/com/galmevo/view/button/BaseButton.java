/*
 * An image button whose background is a GradientDrawable rebuilt by refreshShape on every change
 * of style, shape or colour. A normal/pressed ColorStateList colours the shape's fill or stroke.
 * In stroke style the same list also tints the icon; in fill style the icon gets one fixed tint.
 * The constructor applies the theme colour, so the button has colours before any setter is called.
 */
package com.galmevo.view.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 基础图标按钮: 一个着色的形状(矩形, 圆角矩形或圆形)里居中显示图标, 按下时换用按下颜色.
 * <p>
 * 样式 1 为描边: 形状只画边框, 图标与边框同色; 样式 2 为填充: 形状以颜色填充,
 * 图标以 {@link #setImgFiltColor(int)} 的颜色(默认白色)着色.
 */
public class BaseButton extends AppCompatImageView {
    private static final int STYLE_STROKE = 1;
    private static final int STYLE_FILL = 2;
    /**
     * Shape 1 has no constant. Any value other than 3 draws a rectangle, and only 2 rounds its
     * corners.
     */
    private static final int SHAPE_ROUND_RECT = 2;
    private static final int SHAPE_CIRCLE = 3;

    private int mStyle = STYLE_FILL;
    private int mShape = SHAPE_ROUND_RECT;
    private int mNormalColor;
    private int mPressedColor;
    /** 填充样式下图标的着色 */
    private int mImgFiltColor = Color.WHITE;

    public BaseButton(Context context) {
        this(context, null);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setScaleType(ScaleType.FIT_CENTER);
        setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_1, 0xFF2F80ED));
    }

    /**
     * @param style 1 描边, 2 填充
     */
    public void setStyle(int style) {
        mStyle = style;
        refreshShape();
    }

    /**
     * @param shape 1 矩形, 2 圆角矩形, 3 圆形
     */
    public void setShape(int shape) {
        mShape = shape;
        refreshShape();
    }

    /**
     * 设置颜色, 按下颜色取其 70% 透明度
     */
    public void setColor(@ColorInt int color) {
        // Only the alpha changes. For example, 0xFF2F80ED has alpha 255, and 255 * 0.7 truncates
        // to 178 (0xB2), giving 0xB22F80ED.
        setColors(color, (color & 0x00FFFFFF) | ((int) (Color.alpha(color) * 0.7f) << 24));
    }

    /**
     * @param normalColor  常态颜色
     * @param pressedColor 按下时的颜色
     */
    public void setColors(@ColorInt int normalColor, @ColorInt int pressedColor) {
        mNormalColor = normalColor;
        mPressedColor = pressedColor;
        refreshShape();
    }

    /**
     * 设置填充样式下图标的着色
     */
    public void setImgFiltColor(@ColorInt int color) {
        mImgFiltColor = color;
        refreshShape();
    }

    public void setImageRid(@DrawableRes int rid) {
        setImageResource(rid);
    }

    /**
     * 显示本地图片文件
     */
    public void setImagePath(String path) {
        SysUtils.Bitmap.display(this, path);
    }

    private void refreshShape() {
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{mPressedColor, mNormalColor});
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(mShape == SHAPE_CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        if (mShape == SHAPE_ROUND_RECT) {
            shape.setCornerRadius(SysUtils.Dimen.dp2px(getContext(), 6));
        }
        // Any style value other than 1 is drawn filled.
        if (mStyle == STYLE_STROKE) {
            shape.setStroke(SysUtils.Dimen.dp2px(getContext(), 1), colors);
            ImageViewCompat.setImageTintList(this, colors);
        } else {
            shape.setColor(colors);
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(mImgFiltColor));
        }
        // SRC_IN replaces the icon's colours with the tint and keeps its alpha, so only the icon's
        // outline shows.
        ImageViewCompat.setImageTintMode(this, PorterDuff.Mode.SRC_IN);
        setBackground(shape);
    }
}
