package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView drawn as a circle: a filled background disc, the image clipped to the disc, and an
 * optional border ring around it. Used for user portraits.
 */
public class CustomCircleImageView extends AppCompatImageView {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private int mBorderWidth = 0;

    public CustomCircleImageView(Context context) {
        this(context, null);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(0x00000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0x00000000);
    }

    /**
     * Colour of the disc behind the image; it shows where the image is transparent.
     */
    public void setCircleBgColor(@ColorInt int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    /**
     * Colour of the border ring; a transparent colour hides the ring but keeps its width.
     */
    public void setBorderColor(@ColorInt int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /**
     * Width of the border ring in pixels. The image disc shrinks by this width.
     */
    public void setBorderWidth(int width) {
        mBorderWidth = Math.max(0, width);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float outer = Math.min(w, h) / 2f;
        float inner = outer - mBorderWidth;
        if (inner <= 0) {
            return;
        }

        canvas.drawCircle(cx, cy, inner, mBgPaint);

        mClipPath.reset();
        mClipPath.addCircle(cx, cy, inner, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        if (mBorderWidth > 0) {
            // The stroke is centred on its path, so the ring sits between inner and outer.
            canvas.drawCircle(cx, cy, inner + mBorderWidth / 2f, mBorderPaint);
        }
    }
}
