/*
 * An ImageView that tints its drawable with a color filter taken from a ColorStateList for the
 * current drawable state. When badge text is set, it also draws a red circular badge with white
 * text at its top-right corner.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 根据控件状态(选中, 按下等)为图标着色的 ImageView, 可在右上角显示一个角标文字.
 */
public class FreeTintImageView extends AppCompatImageView {
    /** 着色颜色表 */
    private ColorStateList mTintStateList;
    /** 角标文字, 为空时不显示角标 */
    private String mBadgeText;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeTintImageView(Context context) {
        this(context, null);
    }

    public FreeTintImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment makes the x passed to drawText the middle of the text, which onDraw
        // sets to the badge centre.
        mBadgePaint.setTextSize(SysUtils.Dimen.sp2px(10));
        mBadgePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置着色颜色表, null 时取消着色
     */
    public void setTintColor(@Nullable ColorStateList tint) {
        mTintStateList = tint;
        updateTintColor();
    }

    /**
     * 设置角标文字, null 或空串时隐藏角标
     */
    public void setBadgeText(@Nullable String text) {
        mBadgeText = text;
        invalidate();
    }

    private void updateTintColor() {
        if (mTintStateList == null) {
            clearColorFilter();
        } else {
            // Falls back to the list's default colour when no entry matches the current state.
            setColorFilter(mTintStateList.getColorForState(getDrawableState(),
                    mTintStateList.getDefaultColor()));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A list that is not stateful gives one colour for every state, so it is set once in
        // setTintColor and not re-applied here.
        if (mTintStateList != null && mTintStateList.isStateful()) {
            updateTintColor();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(mBadgeText)) {
            return;
        }
        Paint.FontMetrics fm = mBadgePaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // The circle covers the text's width or height, whichever is larger, plus 2 pixels; cx and
        // cy then make it touch the top and right edges.
        float radius = Math.max(textHeight, mBadgePaint.measureText(mBadgeText)) / 2f + 2;
        float cx = getWidth() - radius;
        float cy = radius;
        mBadgePaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, mBadgePaint);
        mBadgePaint.setColor(Color.WHITE);
        // Ascent is negative, so this centres the glyphs on cy: an ascent of -10 and a descent of
        // 3 put the baseline at cy + 3.5.
        canvas.drawText(mBadgeText, cx, cy - (fm.ascent + fm.descent) / 2f, mBadgePaint);
    }
}
