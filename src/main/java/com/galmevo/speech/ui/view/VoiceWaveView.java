/*
 * Draws a scrolling bar-graph voice wave that redraws itself about 22 times a second. Each onDraw
 * shifts the stored bars one slot outward on both sides and adds a new bar pair beside the centre.
 * It drops the oldest bar once a side holds mBarCount bars, then paints a fresh centre bar and all
 * stored bars with a vertical gradient. Bar heights come from random volumes while mHasVolume is
 * true and fall to the minimum height otherwise. mLeftBars and mRightBars are changed in pairs, so
 * they hold equal numbers of entries and are walked with one index.
 */
package com.galmevo.speech.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.Random;

public class VoiceWaveView extends View {
    private static final int WAVE_BAR_W = 2;
    private static final int WAVE_BAR_SPACE = 6;
    private static final int DEF_MAX_VOLUME = 100;
    /**
     * Integer division gives a 45 ms delay between frames.
     */
    private static final int REFRESH_DELAY = 1000 / 22;  // 22fps
    private static final int COLORS[] = new int [] {0xff1df4ff, 0xfffffe7f, 0xff1df4ff};

    private int mBarWidth;
    private int mBarSpace;
    private int mCenterColor = 0xfffffe7f;
    private int mBarCount;
    private int mMaxVolume = DEF_MAX_VOLUME;
    private int mVolume;
    private Paint mPaint;
    private Shader mBarShader;
    private Random random;
    private LinkedList<Rect> mLeftBars;
    private LinkedList<Rect> mRightBars;
    private boolean mHasVolume;

    private void init(Context context) {
        if (WAVE_BAR_SPACE > 0) {
            mBarSpace = SysUtils.Dimen.dp2px(WAVE_BAR_SPACE);
        }
        if (WAVE_BAR_W > 0) {
            mBarWidth = SysUtils.Dimen.dp2px(WAVE_BAR_W);
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCenterColor);

        random = new Random();
    }

    public VoiceWaveView(Context context) {
        super(context);
        init(context);
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int volume2Height(int volume) {
        // Maps a volume to a half-height: with mMaxVolume at 100 and a view 200 px tall, volume 50
        // gives 50 px, so the bar spans 100 px centred on the middle.
        return (int) (volume * 1.0f / mMaxVolume * getHeight() / 2.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int centerX = w / 2;
        int centerY = h / 2;

        int barH;

        // The gradient and mBarCount are computed once, on the first draw, from the size at that
        // moment.
        if (mBarShader == null) {
            mBarShader = new LinearGradient(centerX, 0, centerX, h, COLORS, null,  Shader.TileMode.MIRROR);
        }

        if (mLeftBars == null) {
            // Counts the bars that fit in half the width: with a 400 px view, 12 px spacing and 4
            // px bars, 200 / 16 gives 12 bars per side.
            mBarCount = (w / 2) / (mBarSpace + mBarWidth);
            mLeftBars = new LinkedList<>();
            mRightBars = new LinkedList<>();
        }

        int barSH;
        Rect barR;
        // Every frame moves each stored bar one slot, mBarSpace plus mBarWidth, away from the
        // centre, making room for the new pair.
        for (int i = 0; i < mLeftBars.size(); i++) {
            // 向左平移 | <-
            barR = mLeftBars.get(i);
            barR.set(barR.left - (mBarSpace + mBarWidth)
                    ,barR.top
                    ,barR.right - (mBarSpace + mBarWidth)
                    ,barR.bottom);
            // 向右平移 -> |
            barR = mRightBars.get(i);
            barR.set(barR.left + (mBarSpace + mBarWidth)
                    ,barR.top
                    ,barR.right + (mBarSpace + mBarWidth)
                    ,barR.bottom);
        }

        int barSX = centerX - mBarWidth / 2;
        int barEX = centerX + mBarWidth / 2;
        barSH = mBarWidth / 2;
        if (mHasVolume) {
            // While mHasVolume is true, a fresh random volume in 0..mMaxVolume-1 is used for each new bar.
            mVolume = random.nextInt(mMaxVolume);
        } else {
            mVolume = 0;
        }
        barH = volume2Height(mVolume);
        mVolume = 0;
        // A silent bar still keeps a half-height of mBarWidth / 2, so it is drawn as a short bar
        // rather than vanishing.
        barH = barH > barSH ? barH : barSH;

        // New side bars sit one gap outside the centre bar, in the slot the shift just vacated.
        Rect barRL = new Rect(barSX - (mBarWidth + mBarSpace),
                centerY - barH,
                barSX - mBarSpace,
                centerY + barH);
        Rect barRR = new Rect(barEX + mBarSpace,
                centerY - barH,
                barEX + mBarSpace + mBarWidth,
                centerY + barH);
        // Removing the first entry drops the bar farthest from the centre, since older bars have
        // been shifted farther out.
        if (mLeftBars.size() == mBarCount) {
            mLeftBars.removeFirst();
        }
        mLeftBars.addLast(barRL);
        if (mRightBars.size() == mBarCount) {
            mRightBars.removeFirst();
        }
        mRightBars.addLast(barRR);

        mPaint.setShader(mBarShader);
        if (mHasVolume) {
            // The centre bar gets its own random height, which is drawn only in this frame and not
            // stored.
            mVolume = random.nextInt(mMaxVolume);
        } else {
            mVolume = 0;
        }
        barH = volume2Height(mVolume);
        mVolume = 0;
        barSH = barH > barSH ? barH : barSH;
        canvas.drawRect(barSX, centerY - barSH, barEX, centerY + barSH, mPaint);

        for (int i = 0; i < mLeftBars.size(); i++) {
            canvas.drawRect(mLeftBars.get(i), mPaint);
            canvas.drawRect(mRightBars.get(i), mPaint);
        }
        mPaint.setShader(null);
        // Schedules the next frame, so the animation keeps running without outside calls.
        postInvalidateDelayed(REFRESH_DELAY);
    }

    public void setBarSpace(int barSpace) {
        this.mBarSpace = barSpace;
    }

    public void setBarWidth(int barWidth) {
        this.mBarWidth = barWidth;
    }

    public void setHasVolume(boolean hasVolume) {
        this.mHasVolume = hasVolume;
    }

    public void setMaxVolume(int maxVolume) {
        if (maxVolume > 0) {
            this.mMaxVolume = maxVolume;
        }
    }

    /**
     * Clamps the value into 0..mMaxVolume; for example, 150 with the default maximum becomes 100.
     */
    public void setVolume(int volume) {
        if (volume < 0) {
            volume = 0;
        }
        mVolume = volume > mMaxVolume ? mMaxVolume : volume;
    }
}
