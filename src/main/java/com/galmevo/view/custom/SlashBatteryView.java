package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Battery icon of battery-powered devices. The image level is the charge in percent (0..100).
 * By default the view draws its own battery (outline, fill by level, a slash across it while
 * charging); {@link #setBatteryLevelRid(int)} swaps in a level-list drawable instead.
 */
public class SlashBatteryView extends AppCompatImageView {
    private static final int LEVEL_MAX = 100;
    private static final int LEVEL_LOW = 20;
    private static final int LEVEL_MIDDLE = 50;
    private static final int COLOR_LOW = 0xFFFF4D4F;
    private static final int COLOR_MIDDLE = 0xFFFFA940;
    private static final int COLOR_HIGH = 0xFF52C41A;

    private final BatteryDrawable mBatteryDrawable = new BatteryDrawable();
    @ColorInt
    private int mNormalColor;
    private boolean mColorfulLevel = false;
    private boolean mCharging = false;

    public SlashBatteryView(Context context) {
        this(context, null);
    }

    public SlashBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlashBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNormalColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_icon_tint, 0x99000000);
        // An image given by the layout is kept; otherwise the built-in battery is drawn.
        if (getDrawable() == null) {
            setImageDrawable(mBatteryDrawable);
        }
    }

    /**
     * Shows a battery value as the device reports it: a percentage 0..100.
     *
     * @return false, leaving the icon unchanged, when the value is outside 0..100
     */
    public boolean setMacbeeV2Power(int power) {
        if (power < 0 || power > LEVEL_MAX) {
            return false;
        }
        mCharging = false;
        setImageLevel(power);
        mBatteryDrawable.invalidateSelf();
        return true;
    }

    /**
     * Shows the charging state: a full battery with a slash, until the next power value.
     */
    public void setBatteryCharging() {
        mCharging = true;
        setImageLevel(LEVEL_MAX);
        mBatteryDrawable.invalidateSelf();
    }

    /**
     * Colour of the outline and, unless colourful levels are on, of the fill.
     */
    public void setNormalColor(@ColorInt int color) {
        mNormalColor = color;
        applyTint();
    }

    /**
     * With true the fill colour follows the level: red up to 20%, orange up to 50%, green above.
     * A level-list drawable then keeps its own colours.
     */
    public void setColorfulLevelEnable(boolean enable) {
        mColorfulLevel = enable;
        applyTint();
    }

    /**
     * Replaces the built-in battery with a level-list drawable whose levels are percentages; the
     * current level is kept.
     */
    public void setBatteryLevelRid(@DrawableRes int rid) {
        // ImageView keeps its level and applies it to the new drawable.
        setImageResource(rid);
        applyTint();
    }

    private void applyTint() {
        if (getDrawable() == mBatteryDrawable || mColorfulLevel) {
            clearColorFilter();
        } else {
            setColorFilter(mNormalColor, PorterDuff.Mode.SRC_IN);
        }
        mBatteryDrawable.invalidateSelf();
    }

    @ColorInt
    private int getFillColor(int level) {
        if (mCharging) {
            return COLOR_HIGH;
        }
        if (!mColorfulLevel) {
            return mNormalColor;
        }
        if (level <= LEVEL_LOW) {
            return COLOR_LOW;
        }
        return level <= LEVEL_MIDDLE ? COLOR_MIDDLE : COLOR_HIGH;
    }

    /**
     * The built-in battery: an outlined body with a cap on the right, filled from the left by the
     * level in percent.
     */
    private class BatteryDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            if (b.isEmpty()) {
                return;
            }
            float stroke = Math.max(1f, b.height() / 10f);
            float capW = b.width() / 12f;
            float corner = b.height() / 6f;
            int level = Math.max(0, Math.min(LEVEL_MAX, getLevel()));

            // Outline of the body.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(mNormalColor);
            mRect.set(b.left + stroke / 2, b.top + stroke / 2, b.right - capW - stroke / 2, b.bottom - stroke / 2);
            canvas.drawRoundRect(mRect, corner, corner, mPaint);

            // Cap, a third of the height, centred.
            mPaint.setStyle(Paint.Style.FILL);
            mRect.set(b.right - capW, b.top + b.height() / 3f, b.right, b.bottom - b.height() / 3f);
            canvas.drawRect(mRect, mPaint);

            // Fill inside the outline with a gap of one stroke.
            float inLeft = b.left + stroke * 2;
            float inRight = b.right - capW - stroke * 2;
            float fillRight = inLeft + (inRight - inLeft) * level / LEVEL_MAX;
            if (fillRight > inLeft) {
                mPaint.setColor(getFillColor(level));
                mRect.set(inLeft, b.top + stroke * 2, fillRight, b.bottom - stroke * 2);
                canvas.drawRect(mRect, mPaint);
            }

            if (mCharging) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(0xFFFFFFFF);
                float midX = (inLeft + inRight) / 2;
                float half = b.height() / 4f;
                canvas.drawLine(midX - half, b.bottom - stroke * 2, midX + half, b.top + stroke * 2, mPaint);
            }
        }

        @Override
        protected boolean onLevelChange(int level) {
            invalidateSelf();
            return true;
        }

        @Override
        public int getIntrinsicWidth() {
            return SysUtils.Dimen.dp2px(getContext(), 24);
        }

        @Override
        public int getIntrinsicHeight() {
            return SysUtils.Dimen.dp2px(getContext(), 12);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
