/*
 * Draws a rounded button that, on start(), animates into up to four side-by-side pill-shaped
 * segments, each with its own label, and can animate back to a single button. onSizeChanged builds
 * the forward and back animator sets from the view height. Their update listeners write
 * circleAngle, two_circle_distance and the text paint alpha, and onDraw turns those three values
 * into segment rectangles and labels. onTouchEvent hit-tests the rectangles from the last draw and
 * reports clicks through AnimationButtonListener, while isAnimating blocks clicks during either
 * animation. An optional countdown timer plays the back animation once the split state has been
 * shown.
 */
package com.galmevo.view.button;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.wukit.tools.common.CountDownTimer;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 带动画效果的按钮
 */
public class AnimationButton extends View {

    /**
     * Segment indices returned by findTouchItem and used directly as indexes into afterString;
     * ITEM_DEFAULTE means the touch hit no segment.
     */
    private static final int ITEM_POS_1=0;
    private static final int ITEM_POS_2=1;
    private static final int ITEM_POS_3=2;
    private static final int ITEM_POS_4=3;
    private static final int ITEM_DEFAULTE=-1;

    //画笔
    private Paint paint, textPaint;

    private int width;
    private int height;

    /**
     * Corner radius in pixels; it is also the mode switch in drawText, which draws the split
     * labels only while it equals height / 2, the forward corner animator's end value.
     */
    private int circleAngle = 5;//圆角 默认5

    private int bg_color = 0xFFBC7D53;//背景颜色
    /**
     * Fill used while the segments are joined; onTouchEvent swaps it to pressedColor during a
     * press, and bg_color is used instead once the segments have separated, so the press colour
     * only shows on the joined button.
     */
    private int __bg_color = bg_color;
    private int splitedBgColor = 0xFFFFFFFF;//分割后的背景色

    private int text_color = 0xffffffff;//文字颜色
    private int pressedColor = 0xFF888888;//按下颜色

    private String beforString = "确认完成";//初始text
    private String[] afterString = {"测试1", "测试2", "测试3", "测试4"};//初始text
    /**
     * Set true by the forward set's end listener and false by the back set's; the auto-back timer
     * only reverts while it is true.
     */
    private boolean isSpliteShow = false;//是否显示了分割后的文字

    private int duration = 500;//动画时间
    /**
     * Segment count; drawing and hit-testing handle 2 to 4 segments, and the count must match
     * afterString's length, which setSplitText keeps in step.
     */
    private int afterNum = 4;//分割几次

    private int padding = 5;
    private Rect textRect = new Rect();

    private RectF rectfAll = new RectF();
    private RectF rectf1 = new RectF();
    private RectF rectf2 = new RectF();
    private RectF rectf3 = new RectF();
    private RectF rectf4 = new RectF();

    private int textSize = SysUtils.Dimen.dp2px(8.0F);

    /**
     * Segment under the last ACTION_DOWN, compared with the segment under ACTION_UP so a click
     * counts only when press and release land on the same segment.
     */
    private int curPos = ITEM_DEFAULTE;

    private boolean isAutoBack = false;
    private int backDurtion = 3;

    private boolean isAnimating = false;

    private CountDownTimer downTimer;

    /**
     * 虚拟矩形圆角动画
     */
    private ValueAnimator animator_rect_to_angle;
    private ValueAnimator animator_rect_to_angle_back;

    /**
     * 虚拟矩形变成正方形，正方形变成倒角矩形
     */
    private ValueAnimator animator_rect_to_square;
    private ValueAnimator animator_rect_to_square_back;

    /**
     * 文字显示效果
     */
    private ValueAnimator animator_text_show;
    private ValueAnimator animator_text_show_back;

    /**
     * 组合所有动画
     */
    private AnimatorSet animatorSet;
    private AnimatorSet animatorBackSet;

    /**
     * Inset applied to both sides of each segment: 0 draws the segments overlapping as one bar,
     * and default_two_circle_distance (height / afterNum, e.g. 100 / 4 = 25) is the fully split
     * end value.
     */
    private int two_circle_distance;
    private int default_two_circle_distance;

    public interface AnimationButtonListener {
        void onClickListener(boolean isSplited, String text);
        void animationFinish();
        void onRecovered();
    }

    private AnimationButtonListener animationButtonListener;

    public AnimationButton(Context context) {
        this(context, null);
    }

    public AnimationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        setClickable(true);
    }

    /**
     * 画布中文本的绘制
     * @param canvas 画布
     */
    private void drawText(Canvas canvas) {
        //设置paint的字体大小
        textPaint.setTextSize(textSize);

        // Exact equality with height / 2 holds only at the end of the forward corner animation or
        // the start of the back one, so the labels switch at once and the alpha animators do the
        // fading. Indices 0 and 1 are read unconditionally, so afterString needs at least two
        // entries.
        if (circleAngle == height / 2) {
            //计算baseLine，使文字居中
            textRect.left = (int) rectf1.left;
            textRect.top = 0;
            textRect.right = (int) rectf1.right;
            textRect.bottom = height;
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Centres the glyphs vertically: with height 100, fontMetrics.top -30 and bottom 8,
            // baseline = (100 + 0 - 8 + 30) / 2 = 61. The x coordinate is centerX because
            // textPaint is centre-aligned.
            int baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

            //居中绘制
            canvas.drawText(afterString[0], textRect.centerX(), baseline, textPaint);

            //计算baseLine，使文字居中
            textRect.left = (int) rectf2.left;
            textRect.top = 0;
            textRect.right = (int) rectf2.right;
            textRect.bottom = height;
            fontMetrics = textPaint.getFontMetricsInt();
            baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

            //居中绘制
            canvas.drawText(afterString[1], textRect.centerX(), baseline, textPaint);

            if (afterNum > 2) {
                //计算baseLine，使文字居中
                textRect.left = (int) rectf3.left;
                textRect.top = 0;
                textRect.right = (int) rectf3.right;
                textRect.bottom = height;
                fontMetrics = textPaint.getFontMetricsInt();
                baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

                //居中绘制
                canvas.drawText(afterString[2], textRect.centerX(), baseline, textPaint);
            }

            if (afterNum > 3) {
                //计算baseLine，使文字居中
                textRect.left = (int) rectf4.left;
                textRect.top = 0;
                textRect.right = (int) rectf4.right;
                textRect.bottom = height;
                fontMetrics = textPaint.getFontMetricsInt();
                baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

                //居中绘制
                canvas.drawText(afterString[3], textRect.centerX(), baseline, textPaint);
            }
        }else {
            textRect.left = 0;
            textRect.top = 0;
            textRect.right = width;
            textRect.bottom = height;
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

            canvas.drawText(beforString, textRect.centerX(), baseline, textPaint);
        }
    }

    private void draw_oval_to_circle(Canvas canvas) {
        // Integer division; e.g. width 300, padding 5 and afterNum 4 give (300 - 5) / 4 = 73, so
        // the last segment ends at 4 * 73 + 5 = 297 minus the inset.
        int item_width = (width - padding) / afterNum;

        // Each segment reaches padding past its slot on inner sides, so at inset 0 neighbours
        // overlap by 2 * padding and read as one bar; the gap between neighbours is 2 *
        // (two_circle_distance - padding), opening only once the inset exceeds padding.
        rectf1.left = 0 + two_circle_distance;
        rectf1.top = 0;
        rectf1.right = item_width + padding - two_circle_distance;
        rectf1.bottom = height;

        rectf2.left = item_width + two_circle_distance - padding;
        rectf2.top = 0;
        rectf2.right = 2 * item_width + padding - two_circle_distance;
        rectf2.bottom = height;

        if (afterNum > 2) {
            rectf3.left = 2 * item_width + two_circle_distance - padding;
            rectf3.top = 0;
            rectf3.right = 3 * item_width + padding - two_circle_distance;
            rectf3.bottom = height;
        }
        if (afterNum > 3) {
            rectf4.left = 3 * item_width + two_circle_distance - padding;
            rectf4.top = 0;
            rectf4.right = 4 * item_width + padding - two_circle_distance;
            rectf4.bottom = height;
        }


        paint.setColor(two_circle_distance > 0 ? bg_color :__bg_color);
        canvas.drawRoundRect(rectf1, circleAngle, circleAngle, paint);

        paint.setColor(two_circle_distance > 0 ? bg_color :__bg_color);
        canvas.drawRoundRect(rectf2, circleAngle, circleAngle, paint);

        if (afterNum > 2) {
            paint.setColor(two_circle_distance > 0 ? bg_color :__bg_color);
            canvas.drawRoundRect(rectf3, circleAngle, circleAngle, paint);
        }
        if (afterNum > 3) {
            paint.setColor(two_circle_distance > 0 ? bg_color :__bg_color);
            canvas.drawRoundRect(rectf4, circleAngle, circleAngle, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears to splitedBgColor first; this colour shows through the gaps as the segments
        // separate.
        canvas.drawColor(splitedBgColor);

        // Must run before drawText, which centres the labels on the rectangles computed here;
        // findTouchItem also reads them.
        draw_oval_to_circle(canvas);
        drawText(canvas);
    }

    /**
     * 初始化整体动画
     */
    private void initAnimation() {
        // Animator ranges are fixed here from the current height, padding, duration and
        // default_two_circle_distance, so later changes to these take effect only when
        // onSizeChanged rebuilds the sets.
        set_rect_to_angle_animation(false);
        set_rect_to_circle_animation(false);
        set_text_show_animation(false);

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            // AnimatorSet.Builder ties both before and with to the played animator, so the corner
            // and split animators run together and the label fade-in runs after both; the split
            // animator has already driven the before text's alpha to 0.
            animatorSet.play(animator_rect_to_angle)
                    .before(animator_text_show).with(animator_rect_to_square);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimating = false;
                    isSpliteShow = true;

                    if (animationButtonListener != null) {
                        animationButtonListener.animationFinish();
                    }

                    // Starts the countdown only after the split is fully shown; the timer's
                    // onFinish plays the back animation.
                    if (isAutoBack) {
                        downTimer.start(backDurtion * 1000);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    private void initBackAnimation() {
        set_rect_to_angle_animation(true);
        set_rect_to_circle_animation(true);
        set_text_show_animation(true);

        if (animatorBackSet == null) {
            animatorBackSet = new AnimatorSet();
            // Reverse order: the labels fade out first, then the corners and the merge run
            // together, with the merge raising text alpha from 0 back to 255 for the before text.
            animatorBackSet.play(animator_rect_to_angle_back)
                    .after(animator_text_show_back).with(animator_rect_to_square_back);
            animatorBackSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // isSpliteShow is cleared before the listener runs, while isAnimating is
                    // released only after it.
                    isSpliteShow = false;

                    if (animationButtonListener != null) {
                        animationButtonListener.onRecovered();
                    }
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    private void initCountDownTimer(int timer) {
        // Both values come from the seconds argument multiplied by 1000; onTick does nothing, so
        // only onFinish has an effect.
        downTimer = new CountDownTimer(timer * 1000, 1000L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Skips the back animation if the button is already joined, e.g. after reset().
                if (isSpliteShow) {
                    resetByAnim();
                }
            }
        };
    }

    private void initPaint() {
        paint = new Paint();
        //设置画笔宽度
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(__bg_color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //字体大小
        textPaint.setTextSize(40);
        //用于设置字体颜色
        textPaint.setColor(text_color);
        // 用于设置字体对齐方式
        textPaint.setTextAlign(Paint.Align.CENTER);
        //抗锯齿
        textPaint.setAntiAlias(true);

        // Builds the timer with the default backDurtion so downTimer exists even if
        // setAutoBackTime is never called.
        initCountDownTimer(backDurtion);
    }

    /**
     * 虚拟矩形 变为圆形
     */
    private void set_rect_to_angle_animation(boolean isRecovement) {
        if (isRecovement) {
            // Runs from the pill radius down to padding, so the restored corner radius equals
            // padding.
            animator_rect_to_angle_back = ValueAnimator.ofInt(height / 2, padding);
            animator_rect_to_angle_back.setDuration(duration);

            animator_rect_to_angle_back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Clears the pressed segment on every frame while the segments merge.
                    curPos = ITEM_DEFAULTE;
                    circleAngle = (Integer) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
        }else {
            animator_rect_to_angle = ValueAnimator.ofInt(padding, height / 2);
            animator_rect_to_angle.setDuration(duration);

            animator_rect_to_angle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    circleAngle = (Integer) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    /**
     * 虚拟矩形 变为正方形，随机 正方形到多个圆角矩形
     */
    private void set_rect_to_circle_animation(boolean isRecovement) {
        if (isRecovement) {
            animator_rect_to_square_back = ValueAnimator.ofInt(default_two_circle_distance, 0);
            animator_rect_to_square_back.setDuration(duration);

            animator_rect_to_square_back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    two_circle_distance = (Integer) valueAnimator.getAnimatedValue();

                    // Fades the before text as the split grows: inset 0 gives alpha 255 and the
                    // full inset gives 0; e.g. 10 of 25 gives 255 - 2550 / 25 = 153. Requires
                    // default_two_circle_distance above 0, i.e. a height of at least afterNum.
                    int alpha = 255 - two_circle_distance * 255 / default_two_circle_distance;
                    textPaint.setAlpha(alpha);

                    invalidate();
                }
            });
        }else {
            animator_rect_to_square = ValueAnimator.ofInt(0, default_two_circle_distance);
            animator_rect_to_square.setDuration(duration);

            animator_rect_to_square.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    two_circle_distance = (Integer) valueAnimator.getAnimatedValue();

                    int alpha = 255 - two_circle_distance * 255 / default_two_circle_distance;
                    textPaint.setAlpha(alpha);
                    invalidate();
                }
            });
        }
    }

    /**
     * 文字显示
     */
    private void set_text_show_animation(boolean isRecovement) {
        if (isRecovement) {
            // Fades the split labels out before the segments merge.
            animator_text_show_back = ValueAnimator.ofInt(255, 0);
            animator_text_show_back.setDuration(duration);

            animator_text_show_back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();

                    textPaint.setAlpha(value);
                    invalidate();
                }
            });
        }else {
            // Fades the split labels in after drawText has switched to them.
            animator_text_show = ValueAnimator.ofInt(0, 255);
            animator_text_show.setDuration(duration);

            animator_text_show.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();

                    textPaint.setAlpha(value);
                    invalidate();
                }
            });
        }
    }

    /**
     * 尺寸确定后初始化动画
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //确定画布的宽度和高度
        width = w;
        height = h;

        // Recomputed before the animators are built because the split animators' end values depend
        // on it.
        default_two_circle_distance = height / afterNum;

        //初始化动画
        animatorSet = null;
        animatorBackSet = null;
        initAnimation();

        initBackAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Calls start on the timer again on every press while auto-back is on.
                if (isAutoBack) {
                    downTimer.start(backDurtion * 1000);
                }

                curPos = findTouchItem(event.getX(), event.getY());
                this.__bg_color = pressedColor;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                this.__bg_color = bg_color;
                int pos = findTouchItem(event.getX(), event.getY());
                // Releasing outside any segment after pressing outside also matches, reporting an
                // empty string. Before the split the joined rectangles still cover the button, so
                // the text is the label of the segment under the finger; listeners tell the states
                // apart by isSplited.
                if (pos == curPos && !isAnimating) {
                    String clickText = "";

                    if (curPos >= 0) {
                        clickText = afterString[pos];
                    }
                    if (animationButtonListener != null) {
                        animationButtonListener.onClickListener(isSpliteShow, clickText);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.__bg_color = bg_color;
                invalidate();
                break;
        }
        // Returns the base result so the normal click handling enabled by setClickable still runs.
        return super.onTouchEvent(event);
    }

    private int findTouchItem(float x, float y) {
        // First match wins, so in the joined state, where neighbours overlap by 2 * padding, the
        // lower index takes the overlap; points in the gaps between split segments return
        // ITEM_DEFAULTE.
        if (rectf1.contains(x, y)) {
            return ITEM_POS_1;
        }else if (rectf2.contains(x, y)) {
            return ITEM_POS_2;
        }else if (afterNum > 2 && rectf3.contains(x, y)) {
            return ITEM_POS_3;
        }else if (afterNum > 3 && rectf4.contains(x, y)) {
            return ITEM_POS_4;
        }

        return ITEM_DEFAULTE;
    }

    public void reset() {
        // Jumps straight to the joined look without animating; running animators are not stopped
        // here.
        circleAngle = 5;//圆角 默认5
        two_circle_distance = 0;
        default_two_circle_distance = height / afterNum;
        isSpliteShow = false;
        textPaint.setAlpha(255);

        invalidate();
    }

    //从分割显示状态，恢复到初始状态， 动画
    public void resetByAnim() {
        // Requires onSizeChanged to have run, since animatorBackSet is built there.
        animatorBackSet.start();
    }

    //设置动画时间
    public void setAnimatDurtion(int durtion) {
        this.duration = durtion;
    }

    public void setAnimationButtonListener(AnimationButtonListener listener) {
        this.animationButtonListener = listener;
    }

    public void setAutoBack(boolean isAutoBack) {
        this.isAutoBack = isAutoBack;
    }

    public void setAutoBackTime(int time) {
        backDurtion = time;
        // Rebuilds the timer so the new duration applies; setAutoBack still decides whether it is
        // started.
        initCountDownTimer(time);
    }

    //设置分割之前的显示字符
    public void setBeforText(String text) {
        this.beforString = text;
    }

    public void setBgColor(int color) {
        this.bg_color = color;
        this.__bg_color = bg_color;
        paint.setColor(bg_color);
    }

    public void setPressedColor(int color) {
        this.pressedColor = color;
    }

    //设置分割的文字
    public void setSplitText(String[] items){
        // The array is stored as given and its length becomes the segment count; the animators
        // keep the inset range from the last onSizeChanged.
        this.afterNum = items.length;
        this.afterString = items;

        default_two_circle_distance = height / afterNum;
    }

    public void setSplitedBgColor(int color) {
        this.splitedBgColor = color;
    }

    public void setTextColor(int color) {
        this.text_color = color;
        textPaint.setColor(text_color);
    }

    public void setTextSize(int size) {
        // Applied on the next draw; nothing here calls invalidate.
        this.textSize = size;
    }

    public void start() {
        // Requires a laid-out view, because animatorSet stays null until onSizeChanged.
        animatorSet.start();
    }
}
