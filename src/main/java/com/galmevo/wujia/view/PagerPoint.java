package com.galmevo.wujia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 页标: a row of points, one per page, centred across the view at a fraction of its height. The
 * selected point is filled with the selected colour; the others with the normal colour and an
 * outline in the normal stroke colour. Sizes are in pixels; the point size is its diameter.
 */
public class PagerPoint extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor;
    private int mSelectedColor;
    private int mNormalStrokeColor;
    private int mStrokeSize;
    private int mPointSize;
    private int mSpaceSize;
    /** 圆点中心所在的高度, 占视图高度的比例 */
    private float mPositionY;
    private int mTotalPointNum;
    private int mSelectedPoint;

    public PagerPoint(Context context) {
        super(context);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        invalidate();
    }

    public void setNormalStrokeColor(int normalStrokeColor) {
        mNormalStrokeColor = normalStrokeColor;
        invalidate();
    }

    public void setStrokeSize(int strokeSize) {
        mStrokeSize = strokeSize;
        invalidate();
    }

    public void setPointSize(int pointSize) {
        mPointSize = pointSize;
        invalidate();
    }

    public void setSpaceSize(int spaceSize) {
        mSpaceSize = spaceSize;
        invalidate();
    }

    public void setPositionY(float positionY) {
        mPositionY = positionY;
        invalidate();
    }

    public void setTotalPointNum(int totalPointNum) {
        mTotalPointNum = totalPointNum;
        invalidate();
    }

    public void setSelectedPoint(int selectedPoint) {
        mSelectedPoint = selectedPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = mPointSize / 2f;
        float startX = (getWidth() - mTotalPointNum * mPointSize - (mTotalPointNum - 1) * mSpaceSize) / 2f;
        float cy = getHeight() * mPositionY;
        for (int i = 0; i < mTotalPointNum; i++) {
            float cx = startX + i * (mPointSize + mSpaceSize) + radius;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(i == mSelectedPoint ? mSelectedColor : mNormalColor);
            canvas.drawCircle(cx, cy, radius, mPaint);
            if (i != mSelectedPoint && mStrokeSize > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeSize);
                mPaint.setColor(mNormalStrokeColor);
                canvas.drawCircle(cx, cy, radius - mStrokeSize / 2f, mPaint);
            }
        }
    }
}
