/*
 * Draws a horizontal progress strip: a rounded background, then colored segments laid end to end,
 * each as wide as its value's share of the larger of the preset total and the data sum. setDatas
 * supplies the values with their matching colors and sums them, while setTotalValue, setRadius,
 * setPadding and setEmptyText adjust the drawing. When there is nothing to show, onDraw draws the
 * optional empty text in the centre instead. Only the outer ends of the run of segments get
 * rounded corners.
 */
package com.galmevo.wusms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;

public class WuSmsRectRateView extends View {
    /**
     * 背景色
     */
    private int mColorBg;
    /**
     * 空数据时显示的文字
     */
    private String mEmptyText;
    /**
     * 数据传递的值
     */
    private int[] mDatas;
    /**
     * 传递的颜色
     */
    private int[] mColors;
    /**
     * 绘制的颜色
     */
    private Paint mPaint;
    /**
     * 圆角
     */
    private int mRadius;
    /**
     * 总值
     */
    private float mTotalValue;
    /**
     * 进度条间距
     */
    private int mPadding;
    /**
     * 数据之和
     */
    private float mTotalDatas;
    // 被绘制的数据.
    private RectF mDrawRect = new RectF();
    private RectF mRateRect = new RectF();
    /**
     * 空数据显示的颜色.
     */
    private int mEmptyColor;
    private int mEmptyTextSizePx;
    private Rect mTextRect = new Rect();

    public WuSmsRectRateView(Context context) {
        super(context);
        init();
    }


    public WuSmsRectRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRadius = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
        mPadding = ThemeManager.getDimens(R.dimen.fmwk_dimen_5);
        mColorBg = Color.WHITE;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorBg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Nothing is drawn until measurement gives the view a non-zero size.
        if (width ==0|| height ==0)
            return;

        mRateRect.set(0, 0, width, height);
        // 绘制第一张底片
        mPaint.setColor(mColorBg);
        canvas.drawRoundRect(mRateRect, mRadius, mRadius, mPaint);

        // A preset total above the data sum leaves an unfilled tail where the background shows; a
        // smaller or zero preset total gives way to the sum.
        float totalValue = Math.max(mTotalValue, mTotalDatas);
        // Missing data or colors, arrays of different lengths, or a total of zero all switch to
        // the empty state.
        if (SysUtils.Arrays.isEmpty(mDatas)
                || SysUtils.Arrays.isEmpty(mColors)
                || mDatas.length != mColors.length
                || totalValue <=0) {
            if (!SysUtils.Text.isEmpty(mEmptyText)) {
                mPaint.setColor(mEmptyColor);
                mPaint.setTextSize(mEmptyTextSizePx);
                mPaint.getTextBounds(mEmptyText, 0, mEmptyText.length(), mTextRect);
                int textWidth = mTextRect.width();
                int textHeight = mTextRect.height();
                // The x position centres the measured text width, and the baseline at (height +
                // textHeight) / 2 puts the text's bounds roughly in the vertical middle.
                canvas.drawText(mEmptyText,
                        (width - textWidth )/ 2f,
                        (height + textHeight) / 2f, mPaint);
            }
            return;
        }

        // Segments are inset by mPadding on every side. For example, a width of 300 with a padding
        // of 5 leaves 290, and the values 1 and 3 with no preset total split it into 72.5 and
        // 217.5, spanning 5 to 77.5 and 77.5 to 295.
        int maxDrawWidth = width - mPadding * 2;


        float offset = mPadding;
        Log.Tools.e("mRadius = %d.", mRadius);
        // 绘制所有的
        for (int i = 0; i < mDatas.length && i < mColors.length; ++i) {
            mPaint.setColor(mColors[i]);
            // 计算比例.
            float ratio = (mDatas[i] / totalValue);
            float rectWidth = maxDrawWidth * ratio;

            mDrawRect.set(offset, mPadding,
                    offset + rectWidth, height - mPadding);
            Log.Tools.e("mDrawRect = %s.", mDrawRect);

            // The first segment is clipped to its own rectangle. When more follow, or the total is
            // not filled, its rounded rect is stretched right by mRadius so the right corners fall
            // outside the clip and only the left ones show round. A single segment that fills the
            // total keeps all four rounded corners.
            if (i == 0) {
                // 左侧偏移
                canvas.save();
                canvas.clipRect(mDrawRect);

                // 右侧偏移
                if (mDatas.length > 1 || mTotalDatas != totalValue) {
                    // 叠加
                    mDrawRect.right += mRadius;
                }
                canvas.drawRoundRect(mDrawRect, mRadius, mRadius, mPaint);

                canvas.restore();
            } else if (i == mDatas.length - 1
                    && mTotalDatas == totalValue){// 达到最大.
                canvas.save();
                canvas.clipRect(mDrawRect);

                // Mirrors the first case: when the last segment fills the total, it is stretched
                // left by mRadius so that only its right corners show round inside the clip.
                mDrawRect.left -=mRadius;
                canvas.drawRoundRect(mDrawRect, mRadius, mRadius, mPaint);

                canvas.restore();
            } else {
                // Middle segments, and a last segment that leaves part of the total unfilled, are
                // drawn as plain rectangles.
                canvas.drawRect(mDrawRect, mPaint);
            }

            offset += rectWidth;
        }
    }

    /**
     * 设置背景色
     * @param color 背景色
     */
    public void setColorBackground(@ColorInt int color) {
        mColorBg = color;
    }

    /**
     * 设置数据集合
     * @param datas 数据.
     * @param colors 设置颜色
     */
    public void setDatas(int[] datas, int[] colors) {
        // Both arrays are kept by reference, and datas must not be null because it is summed here;
        // the sum is kept as a float for the ratio math in onDraw.
        mDatas = datas;
        mColors = colors;
        mTotalDatas = 0;
        for (int data : mDatas) {
            mTotalDatas +=data;
        }
        // 更新显示
        invalidate();
    }

    /**
     * 设置最大进度值.
     * @param total 最大值
     */
    public void setTotalValue(int total) {
        // A negative total is clamped to 0, which onDraw treats as no preset total; no redraw is
        // triggered.
        mTotalValue = Math.max(total, 0);
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setPadding(int padding) {
        mPadding = padding;
    }

    /**
     * Sets the color, pixel size and text used by the empty state in onDraw, without triggering a
     * redraw.
     */
    public void setEmptyText(@ColorInt int color, int sizePx, @NonNull String text) {
        mEmptyColor = color;
        mEmptyText = text;
        mEmptyTextSizePx = sizePx;
    }

}
