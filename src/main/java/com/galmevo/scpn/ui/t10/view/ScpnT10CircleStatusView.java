/*
 * Draws a ring split into equal arcs, one per entry in the key status array, each colored by
 * whether that key is set, with a line of text centered inside. setKeyStatus and setCenterText
 * only store their value and call invalidate. All geometry is worked out in onDraw from the
 * current view size, so the ring follows resizes without any stored layout.
 */
package com.galmevo.scpn.ui.t10.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * T10面板状态圆环：每个按键一段，已设置的按键为主色，其他为灰色；中间显示文字（如“2/4”）
 */
public class ScpnT10CircleStatusView extends View {
    /** 相邻两段之间的空隙（度） */
    private static final float GAP_ANGLE = 6f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    private boolean[] mKeyStatus = new boolean[0];
    private String mCenterText = "";

    public ScpnT10CircleStatusView(Context context) {
        this(context, null);
    }

    public ScpnT10CircleStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(SysUtils.Dimen.dp2px(8));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(SysUtils.Dimen.sp2px(32));
        mTextPaint.setColor(Color.BLACK);
    }

    public void setCenterText(String text) {
        mCenterText = SysUtils.Text.stringNotNull(text);
        invalidate();
    }

    /**
     * @param keyStatus 每个按键是否已设置，下标为按键ID-1
     */
    public void setKeyStatus(boolean[] keyStatus) {
        // A null array becomes an empty one so onDraw can read its length. The array itself is
        // kept, not copied, so later changes to it appear on the next redraw.
        mKeyStatus = keyStatus != null ? keyStatus : new boolean[0];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        // The diameter is the smaller side minus one stroke width, which keeps the centered stroke
        // inside the view. In a 200 x 160 view with an 8 px stroke, the square is 152 wide.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        // These offsets center the square: (200 - 152) / 2 = 24 and (160 - 152) / 2 = 4.
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mRingRect.set(left, top, left + size, top + size);
        int count = mKeyStatus.length;
        if (count > 0) {
            // Each key gets an equal share of the circle: with 4 keys that is 90 degrees.
            float sweep = 360f / count;
            for (int i = 0; i < count; i++) {
                mRingPaint.setColor(ThemeManager.getColor(mKeyStatus[i] ? R.color.comm_main : R.color.scpn_t10_key_unset));
                // Arcs start at -90 degrees, the top, and run clockwise. Half the gap is trimmed
                // from each end, so with 4 keys key 1 spans -87 to -3 degrees, an 84-degree sweep.
                canvas.drawArc(mRingRect, -90 + i * sweep + GAP_ANGLE / 2, sweep - GAP_ANGLE, false, mRingPaint);
            }
        }
        // Subtracting half of descent plus ascent centers the text vertically. Ascent is negative,
        // so with ascent -30 and descent 8 the baseline sits 11 px below the view center.
        float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mCenterText, getWidth() / 2f, textY, mTextPaint);
    }
}
