/*
 * Draws a filled circle centered in its bounds and split into equal pie slices, one per color,
 * starting at twelve o'clock and going clockwise. The circle spans the shorter side of the bounds,
 * or three quarters of it when mIsbg is false. attachView installs the drawable as an image or as
 * a background. Alpha and the color filter reach the drawing through the one shared paint.
 */
package com.galmevo.comm.light.ui.data;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 情景示意图: 一个圆, 按情景的颜色均分成扇形
 */
public class SceneItemDrawable extends Drawable {
    private final int[] mColors;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** true: 占满整个区域 (背景); false: 图标大小, 留出边距 */
    private boolean mIsbg = true;

    public SceneItemDrawable(int[] colors) {
        mColors = colors;
    }

    public void setmIsbg(boolean isbg) {
        mIsbg = isbg;
    }

    /** 显示到视图上: ImageView 作为图片, 其他视图作为背景 */
    public void attachView(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(this);
        } else {
            view.setBackground(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mColors == null || mColors.length == 0) {
            return;
        }
        RectF rect = new RectF(getBounds());
        float size = Math.min(rect.width(), rect.height());
        // For example, 200x120 bounds give a diameter of 120 as a background, or 90 as an icon.
        if (!mIsbg) {
            size = size * 3 / 4;
        }
        float cx = rect.centerX();
        float cy = rect.centerY();
        RectF oval = new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // Three colors give 120-degree slices starting at -90, 30 and 150 degrees.
        float sweep = 360f / mColors.length;
        // setColor also replaces the paint's alpha, so the alpha from setAlpha is saved here and
        // put back after each color, while the colors themselves are forced opaque.
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i] | 0xFF000000);
            mPaint.setAlpha(alpha);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the area outside the circle is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
