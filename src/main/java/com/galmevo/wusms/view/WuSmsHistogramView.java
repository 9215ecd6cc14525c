/*
 * Draws a vertical bar chart on a solid background: an axis line with X labels in the bottom
 * margin, one gradient bar per value, and Y labels with ticks at the left edge. setAxisDescs and
 * setDatas, plus setMaxYAxisData if wanted, supply the data, and onLayout caches the size that
 * every draw method reads. All of these must have run before the first onDraw, which divides by
 * the label and value counts. A margin of mAxisWidth is kept above and below the plot, and bars
 * start mAxisWidth from the left.
 */
package com.galmevo.wusms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wusms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WuSmsHistogramView extends View {
    //---------------------    颜色  始   ---------------------
    private int              mColorBg;
    /**
     * 阴影上色颜色
     */
    private int              mColorBegin, mColorEnd;
    //---------------------    颜色  终   ---------------------

    //---------------------    边距  始   ---------------------
    /**
     * 柱子间边距
     */
    private int              mHistogramPadding;
    //---------------------    边距  终   ---------------------

    //---------------------    坐标轴  始   ---------------------
    /**
     * 坐标原点偏离内边距
     */
    private int              mAxisWidth;
    private Paint            mAxisPaint;
    //---------------------    坐标轴  终   ---------------------

    //---------------------    数据  始   ---------------------
    /**
     * 对应柱形的数据
     */
    private int[]            mDatas;
    /**
     * Y轴上的数据
     */
    private List<String>     mYAxisDescs;
    /**
     * X轴上的描述
     */
    private List<String>     mXAxisDescs;
    /**
     * 画笔 数据
     */
    private Paint            mDataPaint;
    /**
     * 最大值
     */
    private int              mMaxYAxisData = 0;
    //---------------------    数据  终   ---------------------

    /**
     * 控件宽高
     */
    private int mWidth, mHeight;

    public WuSmsHistogramView(Context context) {
        super(context);
        init();
    }

    public WuSmsHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化操作
     */
    private void init() {
        mColorBg = ThemeManager.getColor(R.color.comm_main); // 背景色
        mHistogramPadding = ThemeManager.getDimens(R.dimen.fmwk_dimen_5);
        mAxisWidth = ThemeManager.getDimens(R.dimen.fmwk_dimen_20);

        // 坐标文字画笔
        mAxisPaint = new Paint();
        mAxisPaint.setStyle(Paint.Style.FILL);
        // Semi-transparent white, used for both the axis lines and the label text.
        mAxisPaint.setColor(0xccFFFFFF);
        mAxisPaint.setTextSize(ThemeManager.getDimens(R.dimen.bsvw_font_default));

        // 柱子画笔
        mDataPaint = new Paint();
        // This solid color gives way to the gradient shader that drawHistogramData sets for each
        // bar.
        mDataPaint.setColor(0xff00ff00);
        mDataPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mColorBegin = ThemeManager.getColor(R.color.comm_main_end);
        mColorEnd = ThemeManager.getColor(R.color.comm_main);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The Y labels are drawn last so that they paint over bars wherever the two overlap.
        super.onDraw(canvas);
        // 初始化数据
        canvas.drawColor(mColorBg);
        // 绘制坐标系
        drawXAxisDesc(canvas);
        // 绘制柱状图
        drawHistogramData(canvas);
        // 绘制Y轴描述
        drawYAxisDesc(canvas);
    }

    /**
     * 绘制Y轴描述
     *
     * @param canvas 画布
     */
    private void drawYAxisDesc(Canvas canvas) {
        // 每个标识整数确定位置间隔宽度
        Rect safeRect = new Rect();
        // Spreads the labels evenly over the plot height between the two margins, and since
        // setAxisDescs reversed the list, the largest label sits at the top margin. For example, a
        // height of 200 with a margin of 20 leaves 160, so five labels are 32 apart at y = 20, 52,
        // 84, 116 and 148.
        int descWidth = (int) (1.0f * (mHeight - (mAxisWidth * 2)) / mYAxisDescs.size());
        int index = 0;
        for (String desc : mYAxisDescs) {
            float posY = mAxisWidth + (index * descWidth);
            // Draws a tick from x = 0 to a fifth of the margin, and the text starts there, pushed
            // down by half its height so that it centres on the tick.
            canvas.drawLine(0, posY,
                    mAxisWidth * 0.2f, posY, mAxisPaint);
            mAxisPaint.getTextBounds(desc, 0, desc.length(), safeRect);
            canvas.drawText(desc,
                    mAxisWidth * 0.2f, posY + safeRect.height() / 2f, mAxisPaint);
            ++index;
        }
    }

    /**
     * 绘制柱状图
     *
     * @param canvas 画布
     */
    private void drawHistogramData(Canvas canvas) {
        // 计算每个柱形宽度
        int histogramAreaWidth = mWidth - mAxisWidth;
        // Each value gets an equal slot of the width to the right of the margin, and its bar fills
        // the slot minus mHistogramPadding, which leaves the gap on the bar's right.
        int histogramWidth = histogramAreaWidth / mDatas.length;
        int histogramDrawWidth = histogramWidth - mHistogramPadding;

        // 确定最大值, Y轴上的最大值, 填充过程中确定
        int maxYAxisData = mMaxYAxisData;
        // With no preset maximum, the largest value becomes the top of the scale; if all values
        // are zero, Integer.MAX_VALUE makes every ratio 0 instead of dividing by zero, so no bar
        // has height.
        if (maxYAxisData == 0) {
            for (int data : mDatas) {
                maxYAxisData = Math.max(maxYAxisData, data);
            }
            // 至少也不能为0
            maxYAxisData = (maxYAxisData == 0) ? Integer.MAX_VALUE : maxYAxisData;
        }


        //绘制柱状图
        for (int i = 0; i < mDatas.length; i++) {
            float left = mAxisWidth + (i * histogramWidth);
            // The top scales the plot height by the value's share of the maximum. With a margin of
            // 20 and a height of 200, a value of 125 out of 250 gives 20 + 160 × 0.5 = 100, and
            // the bottom is the axis line at 180. Values above the maximum reach into the top
            // margin.
            float top = mAxisWidth + (mHeight - (mAxisWidth * 2)) * (1.0f - (1.0f * mDatas[i] / maxYAxisData));
            float right = left;
            float bottom = mHeight - mAxisWidth;
            float rectRight = right + histogramDrawWidth;
            // Because right equals left, the gradient runs straight down from the bar top to the
            // axis, with mColorBegin at the top and mColorEnd at the bottom, and a new shader per
            // bar gives each bar the full color range.
            mDataPaint.setShader(new LinearGradient(left, top, right, bottom, mColorBegin, mColorEnd, Shader.TileMode.CLAMP));
            canvas.drawRect(left, top , rectRight, bottom, mDataPaint);
        }
    }

    /**
     * 绘制坐标系(横坐标)
     *
     * @param canvas 画布
     */
    private void drawXAxisDesc(Canvas canvas) {
        // 每个标识整数确定位置间隔宽度
        int descWidth = (mWidth - mAxisWidth) / mXAxisDescs.size();
        // 水平坐标轴
        canvas.drawLine(0,
                mHeight - mAxisWidth, mWidth, mHeight - mAxisWidth, mAxisPaint);

        int index = 0;
        for (String desc : mXAxisDescs) {
            float itemTextWidth = mAxisPaint.measureText(desc);
            // Centres each label on the drawn width of its slot (the slot minus the padding), so
            // it lines up under its bar; the baseline sits a fifth of the margin above the bottom,
            // inside the margin below the axis line.
            float posX = mAxisWidth + (index * descWidth) + (descWidth - mHistogramPadding - itemTextWidth) / 2f;
            canvas.drawText(desc, posX, mHeight - mAxisWidth * 0.2f, mAxisPaint);
            ++index;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached here because the draw methods read these fields rather than calling
        // getWidth and getHeight.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    /**
     * 设置背景色
     *
     * @param colorBg 背景色
     */
    public void setColorBackground(@ColorInt int colorBg) {
        // Only setDatas calls invalidate, so a change made by this or the other setters shows up
        // on the next redraw.
        mColorBg = colorBg;
    }

    /**
     * 设置渐变阴影色
     * @param beign 起始色
     * @param end 结束色
     */
    public void setColorShader(@ColorInt int beign, @ColorInt int end) {
        mColorBegin = beign;
        mColorEnd = end;
    }

    /**
     * 设置坐标轴上描述数据
     * @param xAxisDescs X轴上数据
     * @param yAxisDescs Y轴上数据
     */
    public void setAxisDescs(List<String> xAxisDescs, List<String> yAxisDescs) {
        mXAxisDescs = xAxisDescs;
        // The Y labels are copied before they are reversed, so the caller's list, built bottom-up
        // as parseYAxisDescs builds it, stays unchanged while drawing runs top-down; the X list is
        // kept by reference.
        mYAxisDescs = new ArrayList<>(yAxisDescs);
        Collections.reverse(mYAxisDescs);
    }

    /**
     * 具体数值
     * @param datas 柱形图数值
     */
    public void setDatas(int[] datas) {
        mDatas = datas;

        // 更新显示
        invalidate();
    }

    /**
     * 设置前置Y轴最大值
     * @param maxYAxisData Y轴上的最大值.
     */
    public void setMaxYAxisData(int maxYAxisData) {
        // Zero means the maximum comes from the data. Passing the value that parseYAxisDescs
        // returns puts a bar of that value exactly at the top label, because both then use the
        // same scale.
        this.mMaxYAxisData = maxYAxisData;
    }
}
