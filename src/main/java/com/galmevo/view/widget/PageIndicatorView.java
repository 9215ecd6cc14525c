/*
 * Draws mTotal dots in a row centred in the view, with the one at mCurrent larger and in a theme
 * colour. Setting the total requests a new layout, because the measured width depends on it;
 * setting the current step only redraws.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 步骤指示器: 横向居中排列 total 个圆点, 当前步骤的圆点用主题色高亮.
 */
public class PageIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 圆点半径 */
    private final float mRadius;
    /** 相邻圆点圆心的间距 */
    private final float mSpace;
    private int mTotal;
    private int mCurrent;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = SysUtils.Dimen.dp2px(context, 3);
        mSpace = SysUtils.Dimen.dp2px(context, 14);
    }

    /**
     * 设置步骤总数
     */
    public void setTotalIndic(int total) {
        // Negative totals become 0, which gives a width of only the padding and an empty onDraw.
        mTotal = Math.max(0, total);
        requestLayout();
        invalidate();
    }

    /**
     * 设置当前步骤, 从 0 开始
     */
    public void setCurrentIndic(int current) {
        // Not range-checked: a value outside 0 to mTotal - 1 leaves every dot in the normal
        // colour.
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + (int) (mSpace * mTotal);
        // Four radii tall, so the current dot's diameter of three radii fits without clipping.
        int height = getPaddingTop() + getPaddingBottom() + (int) (mRadius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotal <= 0) {
            return;
        }
        // Colours are read from the shared theme manager on every draw, with the literal as
        // fallback.
        int selColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_1, 0xFF2F80ED);
        int norColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_7, 0x33000000);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Centres the row of dot centres: with 3 dots and a 14-pixel space, the first sits 14
        // pixels left of the middle.
        float startX = (getWidth() - mSpace * (mTotal - 1)) / 2f;
        for (int i = 0; i < mTotal; i++) {
            boolean current = i == mCurrent;
            mPaint.setColor(current ? selColor : norColor);
            // The current step is drawn larger, so it stands out in either colour.
            canvas.drawCircle(startX + mSpace * i, cy, current ? mRadius * 1.5f : mRadius, mPaint);
        }
    }
}
