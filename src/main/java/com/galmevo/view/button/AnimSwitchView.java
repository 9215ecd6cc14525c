/*
 * Draws a capsule track with a white round thumb that slides between left (off) and right (on). A
 * click flips mIsOn, animates mThumbPos from wherever it is to the new end, and tells the listener
 * at once, before the slide ends. immeSwitch sets the state and the position directly, with no
 * animation and no callback. onDraw chooses the colours, icon and text by whether the thumb is
 * past halfway, so the look changes mid-slide.
 */
package com.galmevo.view.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 带滑动动画的开关: 圆形滑块在胶囊形轨道中左右滑动, 关时滑块在左边显示左图标,
 * 开时滑块在右边显示右图标, 轨道空出的一侧显示当前状态的描述.
 * 点击切换状态并回调 {@link SwitchStatusChange}.
 */
public class AnimSwitchView extends View {
    /** 滑块滑动的时长 */
    private static final long SWITCH_DURATION = 250;

    /**
     * 开关状态被点击改变时的回调
     */
    public interface SwitchStatusChange {
        void onSwitchStatusChangeListener(AnimSwitchView switchView, boolean isOn);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    /**
     * The start and end values are replaced on every click. This range is used only until the
     * first click.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    /** 关闭状态(滑块在左)的图标 */
    private Drawable mLeftIc;
    /** 打开状态(滑块在右)的图标 */
    private Drawable mRightIc;
    private String mOnDesc;
    private String mOffDesc;
    private SwitchStatusChange mListener;
    private boolean mIsOn;
    /** 滑块位置, 0 为最左(关), 1 为最右(开) */
    private float mThumbPos;

    public AnimSwitchView(Context context) {
        this(context, null);
    }

    public AnimSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(SysUtils.Dimen.sp2px(14));
        mAnimator.setDuration(SWITCH_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame moves the thumb and redraws.
                mThumbPos = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setmLeftIc(Drawable leftIc) {
        mLeftIc = leftIc;
        invalidate();
    }

    public void setmRightIc(Drawable rightIc) {
        mRightIc = rightIc;
        invalidate();
    }

    /**
     * @param onDesc  打开状态的描述
     * @param offDesc 关闭状态的描述
     */
    public void setmCenterDesc(String onDesc, String offDesc) {
        mOnDesc = onDesc;
        mOffDesc = offDesc;
        invalidate();
    }

    public void setSwitchStatusChangeListener(SwitchStatusChange listener) {
        mListener = listener;
    }

    /**
     * 立即切换到指定状态, 不播放动画也不回调监听器, 用于根据设备状态刷新界面
     */
    public void immeSwitch(boolean isOn) {
        // Cancelling stops a running slide from pulling the thumb away from the position set here.
        mAnimator.cancel();
        mIsOn = isOn;
        mThumbPos = isOn ? 1f : 0f;
        invalidate();
    }

    @Override
    public boolean performClick() {
        mIsOn = !mIsOn;
        mAnimator.cancel();
        // Starting from the current position makes a click during a slide reverse from where the
        // thumb is.
        mAnimator.setFloatValues(mThumbPos, mIsOn ? 1f : 0f);
        mAnimator.start();
        if (mListener != null) {
            mListener.onSwitchStatusChangeListener(this, mIsOn);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 160 x 48 dp. resolveSize keeps it within the parent's limit or uses
        // an exact size the parent gives.
        setMeasuredDimension(resolveSize(SysUtils.Dimen.dp2px(getContext(), 160), widthMeasureSpec),
                resolveSize(SysUtils.Dimen.dp2px(getContext(), 48), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        // The drawing follows the thumb's position, not mIsOn, so the colours flip when the thumb
        // crosses the middle.
        boolean showOn = mThumbPos >= 0.5f;

        // 轨道: 开为主题色, 关为灰色
        mTrackRect.set(0, 0, width, height);
        mPaint.setColor(showOn
                ? UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_1, 0xFF2F80ED)
                : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_7, 0x33000000));
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // 滑块
        float inset = height / 12f;
        float thumbRadius = radius - inset;
        // The centre runs from radius to width - radius. For 160 x 48 px that is 24 to 136.
        float cx = radius + (width - height) * mThumbPos;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
        Drawable icon = showOn ? mRightIc : mLeftIc;
        if (icon != null) {
            // The icon is a square whose half-side is 60% of the thumb radius.
            int half = (int) (thumbRadius * 0.6f);
            icon.setBounds((int) cx - half, (int) radius - half, (int) cx + half, (int) radius + half);
            icon.draw(canvas);
        }

        // 描述文字, 画在滑块对面空出的一侧
        String desc = showOn ? mOnDesc : mOffDesc;
        if (desc != null) {
            // The text is centred in the free part of the track, shifted a quarter-radius toward
            // the thumb side. For 160 x 48 px the offset is 56 + 6 = 62, so the x position is 62
            // when on and 98 when off.
            float offset = (width - height) / 2f + radius / 4f;
            float textX = showOn ? offset : width - offset;
            // 关时轨道为浅灰色, 文字用描述色以便看清
            mPaint.setColor(showOn ? Color.WHITE
                    : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_desc, 0x99000000));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the text vertically on
            // the track.
            canvas.drawText(desc, textX, radius - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }
}
