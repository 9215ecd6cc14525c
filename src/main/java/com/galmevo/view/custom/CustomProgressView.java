/*
 * Draws a circular progress ring over a button and can drive it with a one-second countdown timer.
 * The ring comes from a nested ProgressBarDrawable, which is built lazily on the first draw from
 * the view's current height, padding, stroke size and colours, then cached. Every setter that
 * changes geometry or colour discards the cached drawable so the next onDraw rebuilds it, while
 * progress changes only recompute the arc angles. setTime must run before startTimer: it sets the
 * total seconds and the maximum progress, and each timer tick advances progress by one and
 * notifies the optional listeners.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 自定义进度条封装类，根据 {@link AppCompatButton} 的宽高来绘制进度条
 */
public class CustomProgressView extends AppCompatButton {
    /** 默认的进度条初始位置 */
    private static final int DEFAULT_START_ANGLE = -90;
    /** 默认进度条时间间隔 */
    private static final int TIME_STROKE = 1 * 1000;
    /**
     * Cached ring drawable; null means it must be rebuilt from the fields below on the next draw,
     * because its paints and rectangle are fixed once created.
     */
    private ProgressBarDrawable mPbDrawable;
    private int mStrokeFaceColor = 0xFFE62420;
    private int mStrokeBackgroundColor = 0xFFE0E0E0;
    private int mPaddingProgress = 0;
    /**
     * Stroke width in pixels, shared by the background ring and the progress arc.
     */
    private int mStrokeSize = 10;
    /**
     * Full-circle value: progress equal to this gives a 360 degree sweep.
     */
    private int mMaxProgress = 1000;
    private int mCurrentProgress = 0;
    /**
     * Used as the arc start only in NORMAL style; it is in degrees, clockwise from the 3 o'clock
     * position, so -90 starts at 12 o'clock.
     */
    private int mStartAngle = DEFAULT_START_ANGLE;
    private ProgressStyle mProgressStyle = ProgressStyle.NORMAL;
    /** 默认的自定义进度条时间 */
    private int mTotalTimeM;
    /** 默认的自定义进度条计时器 */
    private CountDownTimer mCountDownTimer;
    /** 进度条超时监听 */
    private TimeOutListener mTimeOutListener = null;
    /** 自定义进度条时钟式的每分计时监听 */
    private TimeOverMinuteListener mTimeOverMinuteListener = null;
    /** 自定义进度条时钟式的每小时计时监听 */
    private TimeOverHourListener mTimeOverHourListener = null;

    /**
     * 设置绘制中进度条的起始位置
     */
    private enum ProgressStyle{
        /** 普通走的进度 */
        NORMAL,
        /**
         * Every style other than NORMAL takes the default branch in setPbDrawableAngle, so all of
         * these centre the arc on 180 degrees in the same way.
         */
        TOP_START,
        RIGHT_START,
        LEFT_START,
        BOTTOM_START
    }

    /**
     * 进度条超时监听
     */
    public interface TimeOutListener{
        /**
         * 进度条走完
         * @param pv 自定义进度条对象
         */
        void timeOutListener(CustomProgressView pv);
    }

    /**
     * 自定义进度条时钟式的每分计时器
     */
    public interface TimeOverMinuteListener{
        /**
         * timeRemain is the whole number of seconds still left on the countdown, truncated from
         * the timer's milliseconds.
         */
        void timeOverMinuteListener(CustomProgressView pv, int timeRemain);
    }

    /**
     * 自定义进度条时钟式的每小时计时器
     */
    public interface TimeOverHourListener{
        /**
         * progress receives remain / 60 + 1 at each 60-second boundary of elapsed time; see
         * startTimer.
         */
        void timeOverHourListener(CustomProgressView pv, int progress);
    }

    public CustomProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
    }

    /**
     * 画进度
     * @param canvas 画布
     */
    private void drawProgress(Canvas canvas) {
        // Built lazily here because width and height are only known once the view has been laid
        // out.
        if(mPbDrawable == null) {
            initDrawable();
        }
        setPbDrawableAngle();
        mPbDrawable.draw(canvas);
    }

    /**
     * 初始化 {@link ProgressBarDrawable} 对象
     */
    private void initDrawable() {
        // Centres a square whose side is the view height inside a wider button; for example width
        // 300 and height 100 gives px 100.
        int px = (getWidth() - getHeight()) / 2;
        int py = 0;

        px += mPaddingProgress;
        py += mPaddingProgress;

        // With height 100 and padding 10, the ring's diameter is 80 and its corner sits at (110,
        // 10) in a 300-wide view.
        int size = (getHeight() - 2 * mPaddingProgress);

        int strokeWidth = mStrokeSize;
        int strokeColor = mStrokeFaceColor;
        mPbDrawable = new ProgressBarDrawable(size, strokeWidth, strokeColor);
        mPbDrawable.setSpaceColor(mStrokeBackgroundColor);
        // ProgressBarDrawable.draw reads only the bounds' left and top, using them as an offset;
        // its size comes from the constructor, so the bounds' width and height play no part.
        mPbDrawable.setBounds(px, py, px, py);
    }

    /**
     * 设置 {@link ProgressBarDrawable} 对象初始角度及覆盖角度
     */
    private void setPbDrawableAngle() {
        // Sweep is a linear share of the circle: progress 250 of 1000 gives 90 degrees.
        float sweepAngle = 360f / mMaxProgress * mCurrentProgress;
        int startAngle = mStartAngle;
        switch (mProgressStyle) {
            case NORMAL:

                break;
            default:
                // Centres the arc on 180 degrees so that it grows evenly in both directions; a 90
                // degree sweep starts at 135 and ends at 225.
                startAngle = (int) (180 - sweepAngle / 2);
                break;
        }
        mPbDrawable.setSweepAngle(sweepAngle);
        mPbDrawable.setStartAngle(startAngle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The button's own content is drawn first so the ring is painted on top of it.
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached drawable holds a size derived from the old height, so it is dropped and
        // rebuilt at the new size.
        mPbDrawable = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown so ticks no longer update progress or call listeners once the view
        // has left the window.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置当前进度
     *
     * @param currentProgress the currentProgress to set
     */
    public void setCurrentProgress(int currentProgress) {
        // An update is applied only when the incoming value is at most max; larger values are
        // ignored.
        if (currentProgress <= mMaxProgress) {
            mCurrentProgress = currentProgress;
            this.invalidate();
        }
    }

    /**
     * 获取当前进度
     *
     * @return the currentProgress
     */
    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * 设置最大进度
     *
     * @param maxProgress 最大进度
     */
    public void setMaxProgress(int maxProgress) {
        // The new maximum is stored in every case; a redraw is requested only when the current
        // progress does not exceed it.
        mMaxProgress = maxProgress;
        if (mCurrentProgress <= mMaxProgress) {
            this.invalidate();
        }
    }

    /**
     * 获取最大进度
     *
     * @return 最大进度
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * 设置当前进度颜色
     *
     * @param strokeFaceColor 当前进度颜色
     */
    public void setStrokeFaceColor(int strokeFaceColor) {
        mStrokeFaceColor = strokeFaceColor;
        mPbDrawable = null;
        this.invalidate();
    }

    /**
     * 获取当前进度颜色
     *
     * @return 当前进度颜色
     */
    public int getStrokeFaceColor() {
        return mStrokeFaceColor;
    }

    /**
     * 设置当前进度背景颜色
     *
     * @param strokeBackgroundColor 当前进度背景颜色
     */
    public void setStrokeBackgroundColor(int strokeBackgroundColor) {
        mStrokeBackgroundColor = strokeBackgroundColor;
        mPbDrawable = null;
        this.invalidate();
    }

    /**
     * 获取当前进度背景颜色
     *
     * @return 当前进度背景颜色
     */
    public int getStrokeBackgroundColor() {
        return mStrokeBackgroundColor;
    }

    /**
     * 设置进度边框宽度
     *
     * @param strokeSize 进度边框宽度
     */
    public void setStrokeSize(int strokeSize) {
        mStrokeSize = strokeSize;
        mPbDrawable = null;
        this.invalidate();
    }

    /**
     * 获取进度边框宽度
     *
     * @return 进度边框宽度
     */
    public int getStrokeSize() {
        return mStrokeSize;
    }

    /**
     * 设置进度条位置偏移
     *
     * @param paddingProgress the paddingProgress to set
     */
    public void setmPaddingProgress(int paddingProgress) {
        mPaddingProgress = paddingProgress;
        mPbDrawable = null;
        this.invalidate();
    }

    /**
     * 获取进度条位置偏移
     *
     * @return the paddingProgress
     */
    public int getmPaddingProgress() {
        return mPaddingProgress;
    }

    /**
     * 设置进度条开始位置
     *
     * @param startAngle the startAngle to set
     */
    public void setStartAngle(int startAngle) {
        // Values outside -180 to 180 are ignored without error, and no redraw is requested, so the
        // change appears at the next draw.
        if (startAngle <= 180 && startAngle >= -180) {
            mStartAngle = startAngle;
        }
    }

    /**
     * 设置进度条开始样式
     *
     * @param progressStyle {@link ProgressStyle}
     */
    public void setProgressStyle(ProgressStyle progressStyle) {
        // A null style is ignored; like setStartAngle, this does not invalidate the view.
        if(progressStyle != null) {
            mProgressStyle = progressStyle;
        }
    }


    /**
     * Drawable。
     * 绘制进度条
     */
    public static class ProgressBarDrawable extends Drawable {

        private int mSize;

        private int mStrokeWidth;

        private int mStrokeColor;

        private Paint mPaint;

        private Path mPath;

        private RectF mRectF;

        private float mStartAngle, mSweepAngle;

        private Paint spacePaint;

        private Path spacePath;

        private int spaceColor;

        /**
         * 构造
         *
         * @param size 进度画的直径
         * @param strokeWidth 进度宽度
         * @param strokeColor 进度颜色
         */
        public ProgressBarDrawable(int size, int strokeWidth, int strokeColor) {
            mSize = size;
            mStrokeWidth = strokeWidth;
            mStrokeColor = strokeColor;
            mStartAngle = DEFAULT_START_ANGLE;
            mSweepAngle = 0f;
        }

        /**
         * Created once and reused, so stroke width and colour are fixed at first draw;
         * CustomProgressView applies new values by building a new drawable.
         */
        private Paint createPaint() {
            if (mPaint == null) {
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeWidth);
                // This paint draws the progress arc, so the arc takes the stroke colour passed to
                // the constructor.
                mPaint.setColor(mStrokeColor);
            }
            return mPaint;
        }

        /**
         * spaceColor is read only when this paint is first created, so setSpaceColor must come
         * before the first draw to take effect.
         */
        private Paint createSpacePaint() {
            if (spacePaint == null) {
                spacePaint = new Paint();
                spacePaint.setAntiAlias(true);
                spacePaint.setStyle(Paint.Style.STROKE);
                spacePaint.setStrokeWidth(mStrokeWidth);
                // This paint draws the full ring, so the ring takes the space colour.
                spacePaint.setColor(spaceColor);
            }
            return spacePaint;
        }

        private RectF getRect() {
            if (mRectF == null) {
                // Insets the oval by half the stroke so the stroke stays inside the size-by-size
                // square; stroke 10 and size 80 give an oval from 5 to 75.
                int half = mStrokeWidth / 2;
                mRectF = new RectF(half, half, getSize() - half, getSize() - half);
            }
            return mRectF;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBounds();

            if (spacePath == null) {
                spacePath = new Path();
            }

            // Paths are reused across draws and reset each time, so earlier arcs and offsets do
            // not build up.
            spacePath.reset();
            spacePath.addArc(getRect(), 0, 360f);
            spacePath.offset(rect.left, rect.top);
            // The full background ring is drawn first, so the progress arc painted next lies over
            // it.
            canvas.drawPath(spacePath, createSpacePaint());

            if (mPath == null) {
                mPath = new Path();
            }

            mPath.reset();
            mPath.addArc(getRect(), mStartAngle, mSweepAngle);
            mPath.offset(rect.left, rect.top);
            canvas.drawPath(mPath, createPaint());

        }

        @Override
        public void setAlpha(int alpha) {
            // 不需要
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            // 不需要
        }

        @Override
        public int getOpacity() {
            return 1;
        }

        public void setStartAngle(float startAngle) {
            mStartAngle = startAngle;
        }

        public void setSweepAngle(float sweepAngle) {
            mSweepAngle = sweepAngle;
        }

        public void setSpaceColor(int color) {
            spaceColor = color;
        }

        /**
         * 获取当前大小
         *
         * @return size
         */
        public int getSize() {
            return mSize;
        }
    }
    

    /**
     * 将背景色与当前进度颜色交换
     */
    public void swapBackgroundAndFaceColor(){
        // Swaps the two colours and drops the cached drawable, because its paints were built with
        // the old colours.
        int tempColor = mStrokeFaceColor;
        mStrokeFaceColor = mStrokeBackgroundColor;
        mStrokeBackgroundColor = tempColor;
        mPbDrawable = null;
        this.invalidate();
    }

    /**
     * 设置自定义进度条的时间(分，秒)
     * @param minute 时分
     * @param second 时秒
     */
    public void setTime(int minute, int second) {
        if (second < 0 || minute <0) {
            throw new IllegalArgumentException("need non-negative param");
        }

        // Adds one extra second to the total; for example 1 minute 30 seconds gives 91, which also
        // becomes the maximum progress.
        mTotalTimeM = minute * 60 + second + 1;
        mMaxProgress = mTotalTimeM;

        // Progress restarts at 1 rather than 0, and nothing is redrawn until the next invalidate.
        mCurrentProgress = 1;
    }

    /**
     * 设置进度条超时监听
     * @param l 进度条超时监听
     */
    public void setTimeOutLitener(TimeOutListener l) {
        mTimeOutListener = l;
    }

    /**
     * 设置自定义进度条时钟式的每小时计时监听
     * @param l 自定义进度条时钟式的每小时计时监听
     */
    public void setTimeOverHourListener(TimeOverHourListener l) {
        mTimeOverHourListener = l;
    }

    /**
     * 设置自定义进度条时钟式的每分钟计时监听
     * @param l 自定义进度条时钟式的每分钟计时监听
     */
    public void setTimeOverMinuteListener(TimeOverMinuteListener l) {
        mTimeOverMinuteListener = l;
    }

    /**
     * 启动自定义进度条计时器
     */
    public void startTimer(){
        // Only one timer drives progress at a time; a restart cancels the previous one before
        // creating a new one.
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Runs for mTotalTimeM seconds and ticks once per second; if setTime has not been called,
        // the duration is zero.
        mCountDownTimer = new CountDownTimer((mTotalTimeM)*1000, TIME_STROKE) {

            @Override
            public void onTick(long millisUntilFinished) {
                int remain;
                remain = (int) (millisUntilFinished / 1000);

                if(mTimeOverMinuteListener !=null) {
                    mTimeOverMinuteListener.timeOverMinuteListener(CustomProgressView.this, remain);
                }

                if (mTimeOverHourListener != null) {
                    // progressRemain is the number of seconds elapsed; with a total of 91, the
                    // tick at remain 31 has 60 elapsed, so the listener receives 31 / 60 + 1 = 1.
                    int progressRemain = mTotalTimeM - remain;
                    if (progressRemain % 60 == 0) {
                        mTimeOverHourListener.timeOverHourListener(CustomProgressView.this, (remain / 60) + 1);
                    }
                }
                // Each tick adds one with no upper bound check, unlike setCurrentProgress, and the
                // redraw picks up the new sweep.
                mCurrentProgress++;
                CustomProgressView.this.invalidate();
            }

            @Override
            public void onFinish() {
                // The final step of the count also advances progress once and redraws before the
                // timeout listener runs.
                mCurrentProgress++;
                CustomProgressView.this.invalidate();
                if (mTimeOutListener != null) {
                    mTimeOutListener.timeOutListener(CustomProgressView.this);
                }
            }
        };
        mCountDownTimer.start();
    }

}
