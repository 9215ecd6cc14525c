/*
 * Paints its whole bounds twice, first in the bottom colour and then in the top colour, so the top
 * colour's own alpha decides how much of the bottom shows through. One Paint is reused for both
 * layers; it carries the colour filter, so the filter applies to both. setAlpha scales both layers
 * at once.
 */
package com.galmevo.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 混合颜色背景: 底色上再叠加一层颜色, 例如主题色上盖一层半透明黑色.
 */
public class MixColorDrawable extends Drawable {
    private final Paint mPaint = new Paint();
    private final int mBottomColor;
    private final int mTopColor;
    /**
     * The overall alpha, 0 to 255, from setAlpha; it is multiplied into each layer's own alpha.
     */
    private int mAlpha = 255;

    /**
     * @param bottomColor 底层颜色
     * @param topColor    叠加在上层的颜色, 通常带透明度
     */
    public MixColorDrawable(@ColorInt int bottomColor, @ColorInt int topColor) {
        mBottomColor = bottomColor;
        mTopColor = topColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawLayer(canvas, mBottomColor);
        drawLayer(canvas, mTopColor);
    }

    private void drawLayer(Canvas canvas, int color) {
        mPaint.setColor(color);
        // setColor also sets the paint's alpha, so that alpha is replaced here by the scaled
        // value. For example, a top colour with alpha 128 and mAlpha 128 draws at 128 * 128 / 255
        // = 64.
        mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
        canvas.drawRect(getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, even when both colours are opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
