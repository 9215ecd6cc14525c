/*
 * A slider view that fills a rounded track with a colour gradient up to a pixel offset and maps
 * that offset to an integer progress between a minimum and maximum. Touch events pass through a
 * gesture detector into doPosDistance, which moves mOffset; notifyProgress then clamps it and
 * reports changed progress to the listener. onDraw builds paints lazily through initPaint and icon
 * geometry through initLayout, so a progress stored before measurement is turned into an offset
 * only once a size is known. Optional side icons and the two arrow signs beside the thumb are
 * tinted each frame from the fill position, horizontally from the left or vertically from the
 * bottom.
 */
package com.galmevo.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;

import java.util.Arrays;

/**
 * 一个绘制渐变色进度的控件
 * 可横向或纵向滑动, 两侧可带图标, 滑动点带有指示符
 */
public class ColorfulProgressView extends View {
    /**
     * Both icons must be set for either to be drawn; the signs are the arrow drawables beside the
     * thumb, reloaded by initSign when orientation changes.
     */
    private Drawable mLeftIcon;
    private Drawable mRightIcon;
    private Drawable mLeftSign;
    private Drawable mRightSign;

    // 滑动代表值
    private float mOffset = Integer.MIN_VALUE;
    // 最小可滑动值
    private int mMinOffset = Integer.MIN_VALUE;

    // 常规色
    private int mBgColor = 0xFFFFFFFF;
    // 不可加减色
    private int[] mUnableColor = {0xFFFFFFFF, 0xFF808080};
    // 渐变色数组
    private int[] mColors = {0xFF5BC2FF, 0xFF2896FF, 0xFF077CFF};
    // 图标着色色
    private int mLeftIconTintColor = 0xFF077CFF;
    private int mRightIconTintColor = 0xFFC5CEDA;
    // 图标阴影色
    private int mIconShadowColor;

    // 进度回调
    private OnProgressListener mListener;

    /**
     * mRectBg covers the whole view; mRectProgress starts the same and has its right edge
     * (horizontal) or top edge (vertical) moved to the offset each frame; mSignRect is shared by
     * both signs, with only its along-axis edges rewritten per draw.
     */
    private RectF mRectBg;
    private RectF mRectProgress;
    private Rect mLiRect;
    private Rect mRiRect;
    private Rect mSignRect;

    /**
     * mShadowPaint and mShadowRect are created on the first shadow draw and keep that first
     * geometry.
     */
    private Paint mUnablePaint;
    private Paint mPaint;
    private Paint mBgPaint;
    private Paint mShadowPaint;
    private Rect mShadowRect;
    private GestureDetectorCompat mGestureCompat;

    // 是否竖向滑动
    private boolean mVerticalStyle = false;
    // 当前滑动的Progress值
    private int mLastProgress = Integer.MIN_VALUE;
    // 滑动指示符与滑动点之间的距离
    private int mSignPadding;
    // 滑动指示符之间的距离
    private int mSignSidePadding;
    // 滑动指示符的大小
    private int mSignSize;
    // 滑动点是否被激活
    private boolean mActive;
    // 非滑动方向的手势激活了, 用来忽略后续事件
    private boolean mActiveOther;
    /**
     * When false and no icons are set, the minimum offset becomes 0 instead of a small inset, so
     * the fill can shrink to nothing.
     */
    private boolean mOffsetValid = true;

    private int mCorner;
    private int mIconSize;
    // 滑动最小值
    private int mMinProgress = 0;
    // 滑动最大值
    private int mMaxProgress = 100;
    // 判定为滑动的最小距离
    private int mTouchSlop;

    public ColorfulProgressView(Context context) {
        this(context, null);
    }

    public ColorfulProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorfulProgressView,
                defStyleAttr, 0);
        // A nonzero orientation attribute selects vertical; setOrientation also loads the matching
        // sign drawables.
        setOrientation(ta.getInt(R.styleable.ColorfulProgressView_orientation, 0) != 0);
        ta.recycle();

        // Used by isActiveOffset so small jitter does not start a drag.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mIconShadowColor = BsvwThemeProvider.getProvider().getProgressIconShadowColor();
        mSignPadding = ThemeManager.getDimens(R.dimen.fmwk_dimen_4);
        mSignSidePadding = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
        mSignSize = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
        mIconSize = ThemeManager.getDimens(R.dimen.fmwk_dimen_24);
        mCorner = ThemeManager.getDimens(R.dimen.dp_6);

        mGestureCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false here does not end the gesture, because onTouchEvent returns true
                // for every event it handles; only onScroll moves the thumb.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are previous minus current position, so a finger moving right
                // gives negative dx and moving up gives positive dy; getOffset and the subtraction
                // in doPosDistance turn both into a growing offset.
                return doPosDistance(dx, dy, false);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * 构建渐变着色器
     *
     * @param colors 颜色列表
     */
    private LinearGradient buildShader(int[] colors) {
        LinearGradient shader;
        // Vertical uses only the first two colours, reversed so colors[0] lies at the bottom where
        // the fill starts; horizontal spreads the whole array evenly from left to right, with
        // CLAMP holding the end colours.
        if (mVerticalStyle) {
            shader = new LinearGradient(
                    getMeasuredWidth() / 2f, 0,
                    getMeasuredWidth() / 2f, getMeasuredHeight(),
                    new int[]{
                            colors[1],
                            colors[0],
                    },
                    null, Shader.TileMode.CLAMP);
        } else {
            shader = new LinearGradient(
                    0, getMeasuredHeight() / 2f,
                    getMeasuredWidth(), getMeasuredHeight() / 2f,
                    colors,
                    null, Shader.TileMode.CLAMP);
        }
        return shader;
    }

    /**
     * 根据滑动距离, 调整提示位置, 调整进度
     */
    private boolean doPosDistance(final float dx, final float dy, boolean isClick) {
        // Once a gesture is judged to run across the slider axis, every later scroll in it is
        // ignored until ACTION_UP or ACTION_CANCEL clears the flags.
        if (mActiveOther) {
            return false;
        }
        // The first movement must exceed touch slop along the slider axis and outweigh the other
        // axis; once mActive is set, every delta is applied, however small.
        if (!mActive && !isActiveOffset(dx, dy)) {
            mActiveOther = true;
            return false;
        }
        // Example, horizontal: thumb at 200, finger moves right by 30, dx is -30, so mOffset
        // becomes 230; bounds are enforced afterwards in notifyProgress.
        mOffset -= getOffset(dx, dy);
        mActive = true;
        invalidate();
        notifyProgress(isClick);
        return true;
    }

    /**
     * 绘制水平方向的图标
     */
    private void drawHorizontalIcon(Canvas canvas) {
        int l_color;
        int r_color;
        float halfMax = getMaxSizeWithOffset() / 2;

        l_color = mLeftIconTintColor;
        r_color = mRightIconTintColor;

        // Past halfway the fill covers the left icon, which turns white and fades as the offset
        // grows: width 400, offset 300 gives 0.4 + 0.6 * 100 / 200 = 0.7, alpha 178; at the far
        // end alpha falls to 0.4 (102). Between the icon's right edge and halfway it is opaque
        // white.
        if (mOffset > halfMax) {
            l_color = Color.argb((int) (255 * (0.4f + 0.6f * (getMeasuredWidth() - mOffset) / halfMax)), 255, 255, 255);
        } else if (mOffset > mLiRect.right) {
            l_color = 0xFFFFFFFF;
        }
        // The right icon turns white only once the fill passes its right edge.
        if (mOffset > mRiRect.right) {
            r_color = 0xFFFFFFFF;
        }
        setColorFilter(mLeftIcon, l_color);
        setColorFilter(mRightIcon, r_color);

        // The shadow is drawn only while the left icon keeps its tint colour, and before the
        // icons, so it sits underneath.
        if (l_color == mLeftIconTintColor) {
            drawLeftShadow(canvas);
        }

    }

    /**
     * 绘制水平方向的指示符
     */
    private void drawHorizontalSign(Canvas canvas, float posMove) {
        // Left sign sits mSignPadding before the thumb and right sign mSignPadding after it; the
        // rect's vertical extent was fixed in initLayout.
        mSignRect.left = (int) (posMove - mSignPadding - mSignSize);
        mSignRect.right = mSignRect.left + mSignSize;
        mLeftSign.setBounds(mSignRect);

        mSignRect.left = (int) (posMove + mSignPadding);
        mSignRect.right = mSignRect.left + mSignSize;
        mRightSign.setBounds(mSignRect);
        // When disabled, onDraw passes the track middle and both signs are drawn in the background
        // colour without any room checks.
        if (!isEnabled()) {
            setColorFilter(mLeftSign, mBgColor);
            setColorFilter(mRightSign, mBgColor);
            mLeftSign.draw(canvas);
            mRightSign.draw(canvas);
        } else {
            // With icons, both signs are hidden while the thumb is over an icon's region.
            if (hasIcon() && (posMove < getSignLeftVal() || posMove > getSignRightVal())) {
                return;
            }
            setColorFilter(mLeftSign, mBgColor);
            // The right sign takes the gradient colour at the thumb's fraction of the width, built
            // from the first and last colours only.
            setColorFilter(mRightSign, getColor(posMove / getMeasuredWidth()));
            // Each arrow is drawn only when at least mSignSidePadding of room remains towards the
            // limit it points at, so it disappears near that end.
            if (posMove >= getSignLeftVal() && posMove + mSignSidePadding < getSignRightVal()) {
                mRightSign.draw(canvas);
            }
            if (posMove <= getSignRightVal() && posMove - mSignSidePadding > getSignLeftVal()) {
                mLeftSign.draw(canvas);
            }
        }
    }

    /**
     * 绘制两侧的图标
     */
    private void drawIcon(Canvas canvas) {
        // Nothing is drawn before measurement, when either icon is missing, or when disabled.
        if (getMaxSizeWithOffset() == 0) {
            return;
        }
        if (mLeftIcon == null || mRightIcon == null) {
            return;
        }
        if (!isEnabled()) {
            return;
        }

        // Tints and the shadow are set first so the icon draws below use the new filters.
        if (mVerticalStyle) {
            drawVerticalIconRect(canvas);
        } else {
            drawHorizontalIcon(canvas);
        }
        mLeftIcon.setBounds(mLiRect);
        mLeftIcon.draw(canvas);

        mRightIcon.setBounds(mRiRect);
        mRightIcon.draw(canvas);
    }

    private void drawLeftShadow(Canvas canvas) {
        if (mShadowPaint == null) {
            mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mShadowPaint.setColor(mIconShadowColor);
            mShadowPaint.setMaskFilter(new BlurMaskFilter(
                    ThemeManager.getDimens(R.dimen.fmwk_dimen_8), BlurMaskFilter.Blur.NORMAL));
            mShadowRect = new Rect(mLiRect);
            // The shadow copies the left icon bounds shifted down by a small dimension and
            // blurred; it is fixed at first use.
            mShadowRect.offsetTo(mLiRect.left, mLiRect.top + ThemeManager.getDimens(R.dimen.fmwk_dimen_2));
        }
        canvas.drawRect(mShadowRect, mShadowPaint);
    }

    private void drawSign(Canvas canvas, float posOffset) {
        if (getMaxSizeWithOffset() == 0) {
            return;
        }
        if (mVerticalStyle) {
            drawVerticalSign(canvas, posOffset);
        } else {
            drawHorizontalSign(canvas, posOffset);
        }
    }

    /**
     * 绘制竖直方向的图标
     */
    private void drawVerticalIconRect(Canvas canvas) {
        int l_color;
        int r_color;
        // The fill edge's y coordinate is mRectProgress.bottom - mOffset; the left icon sits at
        // the bottom and the right icon at the top.
        float halfMax = getMaxSizeWithOffset() / 2;

        l_color = mLeftIconTintColor;
        r_color = mRightIconTintColor;

        // Same fade as horizontal, measured from the bottom: height 400, offset 300 gives bottom -
        // offset = 100, factor 0.7, alpha 178.
        if (mOffset > halfMax) {
            l_color = Color.argb((int) (255 * (0.4f + 0.6f * (mRectProgress.bottom - mOffset) / halfMax)), 255, 255, 255);
        } else if (mRectProgress.bottom - mOffset < mLiRect.top) {
            l_color = 0xFFFFFFFF;
        }

        if (mRectProgress.bottom - mOffset < mRiRect.top) {
            r_color = 0xFFFFFFFF;
        }

        setColorFilter(mLeftIcon, l_color);
        setColorFilter(mRightIcon, r_color);

        if (l_color == mLeftIconTintColor) {
            drawLeftShadow(canvas);
        }
    }

    /**
     * 绘制竖直方向上的指示符
     */
    private void drawVerticalSign(Canvas canvas, float posMove) {
        // Converts the offset from the bottom into a y coordinate; the left sign (bottom arrow)
        // goes below it and the right sign (top arrow) above, each mSignPadding away.
        float posY = mRectProgress.bottom - posMove;
        mSignRect.bottom = (int) (posY + mSignPadding + mSignSize);
        mSignRect.top = mSignRect.bottom - mSignSize;
        mLeftSign.setBounds(mSignRect);

        mSignRect.bottom = (int) (posY - mSignPadding);
        mSignRect.top = mSignRect.bottom - mSignSize;
        mRightSign.setBounds(mSignRect);

        if (!isEnabled()) {
            setColorFilter(mLeftSign, mBgColor);
            setColorFilter(mRightSign, mBgColor);
            mLeftSign.draw(canvas);
            mRightSign.draw(canvas);
        } else if (!hasIcon() || posY <= getSignLeftVal() && posY >= getSignRightVal()) {
            setColorFilter(mLeftSign, mBgColor);
            setColorFilter(mRightSign, getColor(posMove / getMaxSizeWithOffset()));
            // Each arrow needs mSignSidePadding of room towards the limit it points at.
            if (posY <= getSignLeftVal() && posY - mSignSidePadding > getSignRightVal()) {
                mRightSign.draw(canvas);
            }
            if (posY > getSignRightVal() && posY + mSignSidePadding < getSignLeftVal()) {
                mLeftSign.draw(canvas);
            }
        }
    }

    private float getMaxSizeWithOffset() {
        // Track length along the slider axis; zero before measurement, which several methods treat
        // as not laid out.
        return mVerticalStyle ? getMeasuredHeight() : getMeasuredWidth();
    }

    /**
     * 计算当前坐标处的渐变色
     *
     * @param percentage 当前百分比
     */
    public int getColor(float percentage) {
        // Interpolates RGB linearly between the first and last colours with alpha forced opaque:
        // red from 91 to 7 at 0.5 gives (int)(91 + (-42 + 0.5)) = 49.
        if (mColors == null || mColors.length < 1) {
            return 0;
        }
        int left = mColors[0];
        int right = mColors[mColors.length - 1];
        int lRed = Color.red(left);
        int lBlue = Color.blue(left);
        int lGreen = Color.green(left);
        int rRed = Color.red(right);
        int rBlue = Color.blue(right);
        int rGreen = Color.green(right);

        return Color.argb(255,
                (int) (lRed + ((rRed - lRed) * percentage + 0.5)),
                (int) (lGreen + ((rGreen - lGreen) * percentage + 0.5)),
                (int) (lBlue + ((rBlue - lBlue) * percentage + 0.5)));
    }

    /**
     * 计算当前坐标处的progress
     */
    public int getProgress() {
        // Before measurement the minimum is returned.
        if (getMaxSizeWithOffset() == 0) {
            return mMinProgress;
        }
        // Maps the offset linearly from [mMinOffset, length] onto [min, max]: min 0, max 100,
        // mMinOffset 12, width 412, offset 212 gives 200 / 400 * 100 = 50; the result is then
        // clamped.
        int ret = Math.round((mMaxProgress - mMinProgress) * ((mOffset - mMinOffset) / ((getMaxSizeWithOffset() - mMinOffset)))) + mMinProgress;
        if (ret > mMaxProgress) {
            return mMaxProgress;
        }
        if (ret < mMinProgress) {
            return mMinProgress;
        }
        return ret;
    }

    private boolean hasIcon() {
        return mLeftIcon != null && mRightIcon != null;
    }

    private void initLayout() {
        // Runs once: after the first call the rects keep their first-measured positions.
        if (mLiRect != null) {
            return;
        }

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int iconSize = mIconSize;
        int dimens = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
        // Vertical: right icon at the top and left icon at the bottom, each inset from its end;
        // the sign rect is centred horizontally, with top and bottom set per draw.
        if (mVerticalStyle) {
            int left = (measuredWidth - iconSize) / 2;
            int right = left + iconSize;
            mRiRect = new Rect(left, dimens, right, dimens + iconSize);
            mLiRect = new Rect(left, measuredHeight - iconSize - dimens, right, measuredHeight - dimens);
            left = (measuredWidth - mSignSize) / 2;
            mSignRect = new Rect(left, 0, left + mSignSize, 0);
        } else {
            // Horizontal: icons centred vertically and inset from each side; the sign rect's left
            // and right are set per draw.
            int top = (measuredHeight - iconSize) / 2;
            int bottom = top + iconSize;
            mLiRect = new Rect(dimens, top, dimens + iconSize, bottom);
            mRiRect = new Rect(measuredWidth - iconSize - dimens, top, measuredWidth - dimens, bottom);
            top = (measuredHeight - mSignSize) / 2;
            mSignRect = new Rect(0, top, 0, top + mSignSize);
        }
    }

    private void initPaint() {
        // Runs again only after mPaint is cleared, which setOrientation, setShaderColors and
        // setUnableColor do.
        if (mPaint != null) {
            return;
        }
        // mOffset is converted from progress only after mMinOffset is known, because
        // progressToOffset depends on it; an offset set before that is converted again.
        boolean minOffsetUnknown = mMinOffset == Integer.MIN_VALUE;
        // The inset applies only with no icons and while setMinOffsetValid has not turned it off.
        mMinOffset = hasIcon() || !mOffsetValid ? 0 : ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
        if (mOffset == Integer.MIN_VALUE || minOffsetUnknown) {
            // With no progress stored, the thumb starts at the minimum progress, which is
            // mMinOffset.
            mOffset = progressToOffset(mLastProgress == Integer.MIN_VALUE ? mMinProgress : mLastProgress);
        }

        mRectBg = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mRectProgress = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mUnablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Shaders depend on the measured size, so they are built here during drawing.
        mUnablePaint.setShader(buildShader(mUnableColor));
        mPaint.setShader(buildShader(mColors));
    }

    private void initSign() {
        if (mVerticalStyle) {
            // mutate lets tinting these signs leave other uses of the same drawable unchanged.
            mLeftSign = ThemeManager.getDrawable(R.drawable.bsvw_ic_cpv_bottom).mutate();
            mRightSign = ThemeManager.getDrawable(R.drawable.bsvw_ic_cpv_top).mutate();
        } else {
            mLeftSign = ThemeManager.getDrawable(R.drawable.bsvw_ic_cpv_left).mutate();
            mRightSign = ThemeManager.getDrawable(R.drawable.bsvw_ic_cpv_right).mutate();
        }
    }

    private boolean isActiveOffset(float dx, float dy) {
        if (mVerticalStyle) {
            // Vertical requires |dy| above slop and larger than |dx|; horizontal the reverse.
            return Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx);
        } else {
            return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
        }
    }

    private void notifyProgress(boolean isClick) {
        // Clamps the offset into [mMinOffset, length] before computing progress.
        if (mOffset < mMinOffset) {
            mOffset = mMinOffset;
        }
        if (mOffset > getMaxSizeWithOffset()) {
            mOffset = getMaxSizeWithOffset();
        }
        int progress = getProgress();
        // Drags report only changed values; clicks report even an unchanged value.
        if (progress == mLastProgress && !isClick) {
            return;
        }
        // mLastProgress advances only while a listener is set.
        if (mListener != null) {
            mLastProgress = progress;
            mListener.onProgress(this, progress, isClick);
        }
    }

    /**
     * 将progress转换为坐标
     *
     * @param progress 当前progress值
     * @return 对应坐标
     */
    private float progressToOffset(int progress) {
        // Inverse of getProgress: min 0, max 100, mMinOffset 12, width 412, progress 50 gives 12 +
        // 0.5 * 400 = 212; an empty range returns mMinOffset.
        int maxCount = mMaxProgress - mMinProgress;
        int currentCount = progress - mMinProgress;
        if (maxCount == 0) {
            return mMinOffset;
        } else {
            return mMinOffset + currentCount / ((float) maxCount) * (getMaxSizeWithOffset() - mMinOffset);
        }
    }

    private float getOffset(float dx, float dy) {
        // Vertical negates dy because the offset grows upward while screen y grows downward.
        return mVerticalStyle ? -dy : dx;
    }

    private int getSignLeftVal() {
        // Lower end of the signs' free range: the left icon's inner edge, else the track start (0
        // horizontally, height vertically).
        if (mLeftIcon != null) {
            return mVerticalStyle ? mLiRect.top : mLiRect.right;
        } else {
            return mVerticalStyle ? getMeasuredHeight() : 0;
        }
    }

    private int getSignRightVal() {
        // Upper end of the signs' free range: the right icon's inner edge, else the track end
        // (width horizontally, 0 vertically).
        if (mRightIcon != null) {
            return mVerticalStyle ? mRiRect.bottom : mRiRect.left;
        } else {
            return mVerticalStyle ? 0 : getMeasuredWidth();
        }
    }

    // 给图标染色
    private void setColorFilter(Drawable d, int color) {
        // SRC_IN replaces the drawable's colour with the given one, keeping its alpha shape.
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    // 设置滑动方向
    private void setOrientation(boolean verticalStyle) {
        mVerticalStyle = verticalStyle;
        // Clearing mPaint makes the next onDraw rebuild shaders for the new direction.
        mPaint = null;
        initSign();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing until the view has a size.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        // initPaint sets mOffset and mRectProgress, which the enabled branch below relies on.
        initPaint();
        initLayout();
        float posOffset;
        if (!isEnabled()) {
            // Disabled: the whole track uses the unable gradient, signs sit centred, and no icons
            // are drawn.
            posOffset = getMaxSizeWithOffset() / 2;
            canvas.drawRoundRect(mRectBg, mCorner, mCorner, mUnablePaint);
        } else {
            mBgPaint.setColor(mBgColor);
            canvas.drawRoundRect(mRectBg, mCorner, mCorner, mBgPaint);
            canvas.save();
            if (mVerticalStyle) {
                mRectProgress.top = mRectProgress.bottom - mOffset;
            } else {
                mRectProgress.right = mOffset;
            }
            // Clipping the full-size gradient to the fill rect keeps colours tied to track
            // positions, so the fill reveals the gradient rather than stretching it.
            canvas.clipRect(mRectProgress);
            mPaint.setAlpha(255);
            canvas.drawRoundRect(mRectBg, mCorner, mCorner, mPaint);
            canvas.restore();
            // Icons and signs are drawn after restore so they are not clipped.
            drawIcon(canvas);
            posOffset = mOffset;
        }
        drawSign(canvas, posOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves events unconsumed while disabled.
            return false;
        }
        // The detector sees every event first, so onScroll may have moved the thumb before
        // ACTION_UP is handled here.
        mGestureCompat.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (mActive) {
                    // After a drag, lifting reports the final progress flagged as a click, so the
                    // listener always gets it.
                    notifyProgress(true);
                } else {
                    // A tap moves the thumb to the touch point when more than 1px away;
                    // doPosDistance still needs the distance to exceed touch slop, so taps near
                    // the thumb are ignored. Vertically, diff gives mOffset = bottom - y;
                    // horizontally mOffset = x.
                    if (mVerticalStyle) {
                        float diff = mRectProgress.bottom - mOffset - event.getY();
                        if (Math.abs(diff) > 1f) {
                            doPosDistance(0, diff, true);
                        }
                    } else {
                        float diff = mOffset - event.getX();
                        if (Math.abs(diff) > 1f) {
                            doPosDistance(diff, 0, true);
                        }
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Resets gesture state and lets the parent intercept again.
                mActive = false;
                mActiveOther = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                // While dragging, the parent is barred from intercepting so a scrolling container
                // does not take the gesture.
                getParent().requestDisallowInterceptTouchEvent(mActive);
                return true;
        }
    }

    public void setCorner(int corner) {
        mCorner = corner;
        invalidate();
    }

    public void setIconDrawableRes(@DrawableRes int leftDrawableRes, @DrawableRes int rightDrawableRes) {
        // No redraw here; icons change the minimum offset only when initPaint runs again.
        mLeftIcon = ThemeManager.getDrawable(leftDrawableRes).mutate();
        mRightIcon = ThemeManager.getDrawable(rightDrawableRes).mutate();
    }

    public void setIconShadowColor(int color) {
        mIconShadowColor = color;
        // Before the shadow paint exists, the colour is only stored for its lazy creation.
        if (mShadowPaint != null) {
            mShadowPaint.setColor(mIconShadowColor);
            invalidate();
        }
    }

    public void setIconTintColor(int startColor, int endColor) {
        mLeftIconTintColor = startColor;
        mRightIconTintColor = endColor;
        invalidate();
    }

    /**
     * 设置进度的上下限
     *
     * @param min 最小值
     * @param max 最大值
     */
    public void setLimit(int min, int max) {
        // Invalid ranges are ignored; the current offset is not moved.
        if (min >= max) {
            return;
        }
        mMinProgress = min;
        mMaxProgress = max;
    }

    /**
     * 两侧都没有图标时, 是否保留最小滑动偏移量
     */
    public void setMinOffsetValid(boolean minOffsetValid) {
        // Takes effect when initPaint recomputes mMinOffset, which happens only after mPaint is
        // cleared.
        mOffsetValid = minOffsetValid;
        invalidate();
    }

    public void setNormalBackgroundColor(int color) {
        mBgColor = color;
        invalidate();
    }

    /**
     * 设置滑动监听
     *
     * @param listener 监听事件
     */
    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    /**
     * 设置当前进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // Out-of-range values are ignored; the listener is not called.
        if (progress < mMinProgress || progress > mMaxProgress) {
            return;
        }
        // Stored before the size check so the first draw converts it into an offset.
        mLastProgress = progress;
        if (getMaxSizeWithOffset() == 0) {
            return;
        }
        // Skips the conversion when the current offset already yields this progress.
        if (getProgress() == progress) {
            return;
        }
        mOffset = progressToOffset(progress);
        invalidate();
    }

    /**
     * 设置渐变色数组
     *
     * @param colors 渐变色数组, 长度至少为2
     */
    public void setShaderColors(int[] colors) {
        // The caller's array is kept as given; clearing mPaint rebuilds the shader from it.
        if (Arrays.equals(colors, mColors)) {
            return;
        }
        if (colors == null || colors.length < 2) {
            return;
        }
        mColors = colors;
        mPaint = null;
        invalidate();
    }

    /**
     * 控件不可用时的颜色
     *
     * @param colors 渐变色数组, 长度至少为2
     */
    public void setUnableColor(int[] colors) {
        if (colors == null || colors.length <= 1) {
            return;
        }
        // Clearing mPaint rebuilds both shaders on the next draw.
        mUnableColor = colors;
        mPaint = null;
        invalidate();
    }

    /**
     * 进度监听
     */
    public interface OnProgressListener {
        /**
         * 滑动进度时回调
         *
         * @param progress 当前进度
         * @param isClick  当前是否是点击调整
         */
        void onProgress(ColorfulProgressView view, int progress, boolean isClick);
    }
}
