package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Temperature and humidity history chart. Each curve is an array of points already scaled to
 * 0..100 of the chart height; {@link #INVALID_VALUE} (127) marks a missing point, where the curve
 * breaks. Points are spread evenly across the width. The left axis shows the labels set by
 * {@link #setYLeftDesps(String[])}, one per grid line above the bottom; the right axis, when
 * shown, gives the humidity percentage of the same lines. X labels sit under every second point,
 * starting at the second one.
 */
public class ChartTemperHum extends View {
    private static final float INVALID_VALUE = Byte.MAX_VALUE;
    private static final float VALUE_MAX = 100F;
    /**
     * Curve colours by index: temperature, humidity, then any further curve.
     */
    private static final int[] CURVE_COLORS = {0xFFFF8A3D, 0xFF2F80ED, 0xFF52C41A};

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mGap;
    private final float mPointRadius;

    private float[][] mDatas = new float[1][];
    private String[] mXMainDesps = new String[0];
    private String[] mYLeftDesps = new String[0];
    private boolean mIsShowYRight = false;
    private Locale mLocale = Locale.getDefault();

    public ChartTemperHum(Context context) {
        this(context, null);
    }

    public ChartTemperHum(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartTemperHum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGap = SysUtils.Dimen.dp2px(context, 6);
        mPointRadius = SysUtils.Dimen.dp2px(context, 2.5F);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_divide_line, ThemeManager.getColor(R.color.comm_black_10)));
        mTextPaint.setTextSize(SysUtils.Dimen.dp2px(context, 10));
        mTextPaint.setColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_desc, ThemeManager.getColor(R.color.comm_black_60)));
        mCurvePaint.setStrokeWidth(SysUtils.Dimen.dp2px(context, 1.5F));
    }

    /**
     * Number of curves; curves already set keep their data.
     */
    public void setCurveCount(int count) {
        float[][] datas = new float[Math.max(0, count)][];
        System.arraycopy(mDatas, 0, datas, 0, Math.min(mDatas.length, datas.length));
        mDatas = datas;
    }

    /**
     * Points of one curve, each 0..100 or 127 for none. An index outside the curve count is
     * ignored.
     */
    public void setData(int index, float[] data) {
        if (index < 0 || index >= mDatas.length) {
            return;
        }
        mDatas[index] = data != null ? data.clone() : null;
    }

    /**
     * Labels under the x axis, oldest first.
     */
    public void setXMainDesps(String[] desps) {
        mXMainDesps = desps != null ? desps : new String[0];
    }

    /**
     * Labels of the left axis from the lowest grid line above the bottom to the top one.
     */
    public void setYLeftDesps(String[] desps) {
        mYLeftDesps = desps != null ? desps : new String[0];
    }

    /**
     * Whether the right axis with the humidity percentages is shown.
     */
    public void setIsShowYRight(boolean show) {
        mIsShowYRight = show;
    }

    /**
     * Language the humidity percentages are written in: a language code ("zh", "fr") or a
     * language id name ("LANG_ZH").
     */
    public void setLanguage(String language) {
        if (language == null || language.isEmpty()) {
            mLocale = Locale.getDefault();
            return;
        }
        String code = language.startsWith("LANG_") ? language.substring("LANG_".length()) : language;
        mLocale = new Locale(code.toLowerCase(Locale.ENGLISH));
    }

    private String[] getYRightDesps(int count) {
        NumberFormat format = NumberFormat.getPercentInstance(mLocale);
        String[] desps = new String[count];
        for (int i = 0; i < count; i++) {
            desps[i] = format.format((i + 1) / (double) count);
        }
        return desps;
    }

    private float maxTextWidth(String[] texts) {
        float max = 0;
        for (String text : texts) {
            if (text != null) {
                max = Math.max(max, mTextPaint.measureText(text));
            }
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textH = fm.descent - fm.ascent;
        int lines = mYLeftDesps.length;
        String[] rightDesps = mIsShowYRight ? getYRightDesps(Math.max(lines, 1)) : new String[0];

        float left = getPaddingLeft() + maxTextWidth(mYLeftDesps) + mGap;
        float right = getWidth() - getPaddingRight() - maxTextWidth(rightDesps) - mGap;
        float top = getPaddingTop() + textH / 2;
        float bottom = getHeight() - getPaddingBottom() - textH - mGap;
        if (right <= left || bottom <= top) {
            return;
        }
        float height = bottom - top;

        // Bottom line, then one grid line per label, evenly up to the top.
        canvas.drawLine(left, bottom, right, bottom, mLinePaint);
        int gridCount = Math.max(lines, rightDesps.length);
        float textOffset = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < gridCount; i++) {
            float y = bottom - height * (i + 1) / gridCount;
            canvas.drawLine(left, y, right, y, mLinePaint);
            if (i < lines && mYLeftDesps[i] != null) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mYLeftDesps[i], left - mGap, y + textOffset, mTextPaint);
            }
            if (i < rightDesps.length) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(rightDesps[i], right + mGap, y + textOffset, mTextPaint);
            }
        }

        // Point slots: the longest curve, else room for the labels with a free slot each side.
        int slots = 0;
        for (float[] data : mDatas) {
            if (data != null && data.length > 1) {
                slots = Math.max(slots, data.length);
            }
        }
        if (slots == 0) {
            slots = mXMainDesps.length * 2 + 2;
        }
        float step = (right - left) / Math.max(1, slots - 1);

        // X labels under slots 1, 3, 5 ...: for 14 slots and 6 labels, slots 1 to 11.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int labelStep = mXMainDesps.length > 0 ? Math.max(1, (slots - 2) / mXMainDesps.length) : 1;
        for (int i = 0; i < mXMainDesps.length; i++) {
            int slot = Math.min(slots - 1, 1 + i * labelStep);
            if (mXMainDesps[i] != null) {
                canvas.drawText(mXMainDesps[i], left + step * slot, bottom + mGap - fm.ascent, mTextPaint);
            }
        }

        for (int c = 0; c < mDatas.length; c++) {
            float[] data = mDatas[c];
            if (data == null) {
                continue;
            }
            mCurvePaint.setColor(CURVE_COLORS[Math.min(c, CURVE_COLORS.length - 1)]);
            float lastX = 0;
            float lastY = 0;
            boolean hasLast = false;
            for (int i = 0; i < data.length && i < slots; i++) {
                if (data[i] == INVALID_VALUE) {
                    hasLast = false;
                    continue;
                }
                float value = Math.max(0, Math.min(VALUE_MAX, data[i]));
                float x = left + step * i;
                float y = bottom - height * value / VALUE_MAX;
                if (hasLast) {
                    canvas.drawLine(lastX, lastY, x, y, mCurvePaint);
                }
                canvas.drawCircle(x, y, mPointRadius, mCurvePaint);
                lastX = x;
                lastY = y;
                hasLast = true;
            }
        }
    }
}
