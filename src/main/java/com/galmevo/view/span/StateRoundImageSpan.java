package com.galmevo.view.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.DimenRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * StateRoundImageSpan
 * <p> 实现一个圆角背景的ImageSpan, 支持调用 {@link #buildState} 构建多个圆形的ImageSpan </p>
 */
public class StateRoundImageSpan extends ImageSpan {
    /** 字体大小(px) */
    private int mTextSizePx = 0;
    /** 可以mask按键的最大个数 */
    private static final int MAX_BIT_COUNT = 6;

    /**
     * 构造函数, 创建一个指定背景的ImageSpan
     * @param context   上下文
     * @param resourceId    图片资源id
     */
    private StateRoundImageSpan(Context context, int resourceId) {
        super(context, resourceId);
        // Default size only; every builder call replaces it through setTextSize with the caller's
        // dimen.
        setTextSize(R.dimen.bsvw_font_big);
    }

    /**
     * Appends digits "1".."limitCount" with one space between them, each char carrying its own
     * span. For limitCount 3 the text is "1 2 3" and has five spans.
     */
    private static SpannableStringBuilder buildState(Context ctx, @DimenRes int textSizeRes, final int maxCount, int mask, boolean isRound) {
        SpannableStringBuilder stateBuilder = new SpannableStringBuilder();
        // Out-of-range counts fall back to MAX_BIT_COUNT, e.g. maxCount 0 or 9 both give six
        // items.
        final int limitCount = (maxCount <= 0 || maxCount > MAX_BIT_COUNT) ? MAX_BIT_COUNT : maxCount;
        int finalMask = mask;
        int index = 0;
        for(int i = 1; i <= limitCount; ++i) {
            stateBuilder.append(String.valueOf(i));
            StateRoundImageSpan span;
            // Bit 0 of mask drives item 1. For mask 0b1101 (13), items 1, 3 and 4 use the main
            // drawable and item 2 the gray one.
            if((finalMask & 1) > 0) {
                span = isRound ? new StateRoundImageSpan(ctx, R.drawable.bsvw_shape_state_round_main) :
                        new StateRoundImageSpan(ctx, R.drawable.bsvw_shape_state_oval_main);
            } else {
                span = isRound ? new StateRoundImageSpan(ctx, R.drawable.bsvw_shape_state_round_gray) :
                        new StateRoundImageSpan(ctx, R.drawable.bsvw_shape_state_oval_gray);;
            }
            // Each digit is one char because i never exceeds MAX_BIT_COUNT, so a one-char span
            // [index, index + 1) covers it exactly.
            stateBuilder.setSpan(span.setTextSize(textSizeRes), index, ++index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalMask >>= 1;
            if(i < limitCount) {
                stateBuilder.append(" ");
                // The space also gets a span, so the gap is drawn with the empty drawable instead
                // of as plain text.
                stateBuilder.setSpan(new StateRoundImageSpan(ctx, R.drawable.bsvw_shape_state_round_empty).setTextSize(textSizeRes),
                        index, ++index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return stateBuilder;
    }

    /**
     * 构建椭圆的Drawable
     * @param ctx   上下文
     * @param textSize  字体
     * @param maxCount  最大个数, 最大可以支持{@value MAX_BIT_COUNT}个
     * @param mask 当前各按钮的开关状态 {1 = 开, 0 = 关}, 高位在右边, 如1101则1、3、4有，其余没有
     * @return  返回椭圆SpannableStringBuilder
     */
    public static SpannableStringBuilder buildStateOval(Context ctx, @DimenRes int textSize, final int maxCount, int mask) {
        return buildState(ctx, textSize, maxCount, mask, false);
    }

    /**
     * 构建圆形的Drawable
     * @param ctx   上下文
     * @param textSize  字体
     * @param maxCount  最大个数, 最大可以支持{@value MAX_BIT_COUNT}个
     * @param mask 当前各按钮的开关状态 {1 = 开, 0 = 关}, 高位在右边, 如1101则1、3、4有，其余没有
     * @return  返回圆形SpannableStringBuilder
     */
    public static SpannableStringBuilder buildStateRound(Context ctx, @DimenRes int textSize, final int maxCount, int mask) {
        return buildState(ctx, textSize, maxCount, mask, true);
    }

    /**
     * 构建圆形小号的Drawable
     * @param ctx   上下文
     * @param textSize  字体
     * @param maxCount  最大个数, 最大可以支持{@value MAX_BIT_COUNT}个
     * @param mask 当前各按钮的开关状态 {1 = 开, 0 = 关}, 高位在右边, 如1101则1、3、4有，其余没有
     * @return  返回圆形SpannableStringBuilder
     */
    public static SpannableStringBuilder buildStateRoundSmall(Context ctx, @DimenRes int textSize, final int maxCount, int mask) {
        SpannableStringBuilder stateBuilder = new SpannableStringBuilder();
        // Same clamp and bit order as buildState; only the drawables differ.
        final int limitCount = (maxCount <= 0 || maxCount > MAX_BIT_COUNT) ? MAX_BIT_COUNT : maxCount;
        int finalMask = mask;
        int index = 0;
        for(int i = 1; i <= limitCount; ++i) {
            stateBuilder.append(String.valueOf(i));
            StateRoundImageSpan span;
            if((finalMask & 1) > 0) {
                span = new StateRoundImageSpan(ctx, R.drawable.bsvw_shape_state_round_main_small);
            } else {
                span = new StateRoundImageSpan(ctx, R.drawable.bsvw_shape_state_round_gray_small);
            }
            stateBuilder.setSpan(span.setTextSize(textSize), index, ++index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalMask >>= 1;
            if(i < limitCount) {
                stateBuilder.append(" ");
                stateBuilder.setSpan(new StateRoundImageSpan(ctx, R.drawable.bsvw_shape_state_round_empty).setTextSize(textSize),
                        index, ++index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return stateBuilder;
    }

    /**
     * 设置文字大小
     * @param textSizeRes   字体大小对应的dimen资源id
     */
    private StateRoundImageSpan setTextSize(@DimenRes int textSizeRes) {
        // Resolved to pixels once, when the span is built.
        this.mTextSizePx = ThemeManager.getDimens(textSizeRes);
        return this;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int bottom, int baseLine, Paint paint) {
        String info = text.subSequence(start, end).toString();
        final Rect rect = new Rect();
        // The paint passed in is changed here and below, not a copy.
        paint.setTextSize(mTextSizePx);
        paint.getTextBounds(info, 0, info.length(), rect);
        int textHeight = rect.height();
        float textWidth = rect.width();
        // A char with empty glyph bounds, such as the space, keeps width 0. Any other char uses
        // its advance width for horizontal centring.
        if(textWidth != 0) {
            textWidth = paint.measureText(info);
        }
        // The drawable is painted first so the label lands on top of it.
        super.draw(canvas, info, start, end, x, top, bottom, baseLine, paint);

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));

        Rect dr = getDrawable().getBounds();

        // Baseline is the drawable's top (bottom - dr.bottom, as ImageSpan draws it) plus half the
        // drawable height plus half the glyph height, e.g. drawable 40px and glyphs 20px give
        // top + 30. top and baseLine are not used.
        float drawableTop = bottom - dr.bottom;
        canvas.drawText(info, x + dr.width() / 2.0f - textWidth / 2.0f,
                drawableTop + dr.height() / 2.0f + textHeight / 2.0f, paint);
    }
}
