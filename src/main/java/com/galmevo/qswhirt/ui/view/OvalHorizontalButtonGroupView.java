/*
 * Builds a bordered group of two side-by-side image buttons with text between them, and reports
 * their taps and long presses to one IndexButtonListener as an index. Both images send their
 * touches to this view's onTouch. It tracks one press at a time in shared fields and, when long
 * clicks are enabled, posts a runnable to detect a long press. Each image has an OvalDrawable
 * background that, while pressed, paints a horizontal white gradient at the group's outer edge. A
 * small table maps byte-sized keys to int values that callers bind to the buttons.
 */
package com.galmevo.qswhirt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;

public class OvalHorizontalButtonGroupView extends FrameLayout implements IndexButton, View.OnTouchListener {
    public static final int IDX_LEFT = 0;
    public static final int IDX_RIGHT = 1;

    /**
     * Keys are always stored in 0..255, because bindValue and getBindValue truncate them to one
     * byte.
     */
    private SparseIntArray mSparseBind = new SparseIntArray();
    /**
     * Off by default. While false, DOWN posts no long-press check, so every release counts as a
     * plain click.
     */
    private boolean mLongClickEnable = false;
    private IndexButtonListener mListener;
    private ImageView mImg1;
    private ImageView mImg2;
    private TextView mTvDesc;

    public OvalHorizontalButtonGroupView(@NonNull Context context) {
        this(context, null);
    }

    public OvalHorizontalButtonGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalHorizontalButtonGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The flag is forwarded only when the children exist, and both images take the same value.
        if (mImg1 != null) {
            mImg1.setEnabled(enabled);
            mImg2.setEnabled(enabled);
        }
        refreshEnableAlpha();
    }

    /** 设置左右哪个按钮, 未知索引时两个按钮都设置 */
    @Override
    public void setEnable(int index, boolean enable) {
        // The default case sits before IDX_RIGHT without a break. An unknown index therefore sets
        // the left image and then falls into the right case.
        switch (index) {
            case IDX_LEFT:
                mImg1.setEnabled(enable);
                break;
            default:
                mImg1.setEnabled(enable);
            case IDX_RIGHT:
                mImg2.setEnabled(enable);
                break;
        }

        refreshEnableAlpha();
    }

    /**
     * Returns the image for index 0 or 1, and null for any other index.
     */
    public View getRealView(int index) {
        switch (index) {
            case IDX_LEFT:
                return mImg1;
            case IDX_RIGHT:
                return mImg2;
            default:
                return null;
        }
    }

    /**
     * Index 0 sets the left icon. Any other index sets the right one.
     */
    public void setIcon(int currentIdx, @DrawableRes int iconResId) {
        (currentIdx == IDX_LEFT ? mImg1 : mImg2).setImageResource(iconResId);
    }

    public void setCenterText(String text) {
        mTvDesc.setText(text);
    }

    private void init(Context context) {
        inflate(context, R.layout.wfir_layout_horiz_oval_btn_item, this);

        mImg1 = (ImageView) findViewById(R.id.ic_left);
        mImg2 = (ImageView) findViewById(R.id.ic_right);
        mTvDesc = (TextView) findViewById(R.id.tv_hor_center);

        // True marks the left image, whose pressed gradient is rounded and white on its left end.
        // False marks the right image.
        mImg1.setBackgroundDrawable(new OvalDrawable(true));
        mImg2.setBackgroundDrawable(new OvalDrawable(false));
        // Both images share this view as their listener, so onTouch tells them apart only by its
        // View argument.
        mImg1.setOnTouchListener(this);
        mImg2.setOnTouchListener(this);

        // 背景设置为主题色描边的圆角形状
        Drawable drawable = UiUtils.View.buildShapeStrokeDrawable(
                ThemeManager.getColor(R.color.comm_main), ThemeManager.getColor(R.color.comm_main),
                1, ThemeManager.getDimens(R.dimen.wfir_oval_btn_corner));
        setBackgroundDrawable(drawable);
    }

    /**
     * A disabled image is drawn at 20% opacity. The text dims only when both images are disabled.
     */
    private void refreshEnableAlpha() {
        mImg1.setAlpha(mImg1.isEnabled() ? 1.0f : 0.2f);
        mImg2.setAlpha(mImg2.isEnabled() ? 1.0f : 0.2f);

        if (!mImg1.isEnabled() && !mImg2.isEnabled()) {
            mTvDesc.setAlpha(0.2f);
        } else {
            mTvDesc.setAlpha(1.0f);
        }
    }

    @Override
    public void bindValue(int keyIdx, int value) {
        // Narrowing to byte and masking with 0xFF maps any int into 0..255. For example, 257
        // becomes 1 and -1 becomes 255, so keys that differ only above the low byte collide.
        byte key = (byte) keyIdx;
        mSparseBind.put((key & 0x0FF), value);
    }

    @Override
    public int getBindValue(int keyIdx) {
        byte key = (byte) keyIdx;
        // Uses the same normalization as bindValue. An unbound key yields SparseIntArray's default
        // of 0.
        return mSparseBind.get((key & 0x0FF));
    }

    @Override
    public int getBindValueIndex(byte value) {
        // The byte is widened with its sign, so (byte) -1 matches a stored -1 but not a stored
        // 255. With duplicate values, the lowest key wins. The result -1 means no match.
        int idx = mSparseBind.indexOfValue(value);
        if (idx != -1) {
            return mSparseBind.keyAt(idx);
        }
        return -1;
    }

    public void setIndexClickListener(IndexButtonListener listener) {
        this.mListener = listener;
    }

    /**
     * Read only on ACTION_DOWN, so a change made during a press applies from the next press.
     */
    public void setLongClickenable(boolean longClick) {
        this.mLongClickEnable = longClick;
    }

    private void onClick(View v) {
        if (null != mListener) {
            // Any view other than the left image is reported as IDX_RIGHT.
            mListener.onIndexClick(this, mImg1 == v ? IDX_LEFT : IDX_RIGHT);
        }
    }

    private void onLongPressed(View v, boolean isUp) {
        if (null != mListener) {
            int idx = mImg1 == v ? IDX_LEFT : IDX_RIGHT;
            if (isUp) {
                // 768 (0x300) marks the release and 256 (0x100) the start. Releasing the right
                // image reports 1 | 768 = 769, and idx & 0xFF still gives the button.
                idx |= 768;
            } else {
                idx |= 256;
            }
            mListener.onIndexClick(this, idx);
        }
    }

    /**
     * Press state shared by onTouch, mLongClickDetect and doTouchUpAction. It covers one press
     * across both images and is cleared on UP and CANCEL.
     */
    private View mLongTouchView;
    private boolean mLongPressed = false;

    /**
     * Runs on the UI thread after the long-press timeout, unless UP or CANCEL removed it first.
     * The null check skips it once the press has been cleared.
     */
    private Runnable mLongClickDetect = new Runnable() {
        @Override
        public void run() {
            if (null != mLongTouchView) {
                // 标记为处于长按状态中
                mLongPressed = true;
                // 触发长按开始事件
                onLongPressed(mLongTouchView, false);
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the child never handles the touch itself. MOVE is ignored, so
        // lifting outside still reports a click. CANCEL ends the press without a click; a long
        // press that already started still gets its release event.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 保存按下的view
                mLongTouchView = v;
                // 给只相应down事件的View也设置按下状态
                mLongTouchView.setPressed(true);
                if (mLongClickEnable) {
                    // long press delay后执行超时检测
                    postDelayed(mLongClickDetect, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongClickDetect);
                v.setPressed(false);
                if (mLongPressed) {
                    onLongPressed(v, true);
                }
                mLongPressed = false;
                mLongTouchView = null;
                break;
            case MotionEvent.ACTION_UP:
                doTouchUpAction(v);
                break;
        }

        return true;
    }

    /**
     * Removing the callback first stops the long-press start from firing after the release. The
     * flag is read before it is reset, so a press held past the timeout reports start and release
     * events but no click.
     */
    private void doTouchUpAction(View v) {
        // 取消长按检测
        removeCallbacks(mLongClickDetect);
        // 移除按下效果
        v.setPressed(false);
        // 判断处于超时还是正常结束状态
        if (mLongPressed) {
            // 超时状态事件
            onLongPressed(v, true);
        } else {
            // 正常状态事件
            onClick(v);
        }
        mLongPressed = false;
        mLongTouchView = null;
    }

    /**
     * Background for one image. It paints only while its view is pressed and draws nothing in the
     * disabled or default state.
     */
    private class OvalDrawable extends Drawable {
        private static final int FLAG_NO_STATE = 0;
        /**
         * Checked in order. The negative attribute matches a state set without state_enabled, so a
         * disabled view resolves to the disabled entry even while pressed.
         */
        private int[] mStates = new int[]{-android.R.attr.state_enabled, android.R.attr.state_pressed};
        private int mCurState = FLAG_NO_STATE;
        private Paint mPaint;
        private Path mPath;
        private boolean mDirectLeft;

        OvalDrawable(boolean directLeft) {
            mDirectLeft = directLeft;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (mCurState == mStates[1]) {
                // 按压状态, 绘制独立的背景
                drawPressedStat(canvas);
            }
        }

        private void drawPressedStat(Canvas canvas) {
            // The path and paint are built once, from the bounds at the first pressed draw, and
            // later bound changes do not reshape them.
            if (mPath == null) {
                Rect bounds = getBounds();
                int boundWidth = bounds.width();
                RectF rectF;
                if (mDirectLeft) {
                    // The rectangle extends half the width past the inner edge, and a radius of
                    // half the width rounds the outer end. Bounds 0,0,100,60 give rectF 0,0,150,60
                    // with radius 50 here, and -50,0,100,60 for the right image. The integer
                    // division means a width of 101 extends by 50.
                    rectF = new RectF(bounds.left, bounds.top, bounds.right + boundWidth / 2, bounds.bottom);
                } else {
                    rectF = new RectF(bounds.left - boundWidth / 2, bounds.top, bounds.right, bounds.bottom);
                }
                // 构建绘制对象
                mPath = new Path();
                mPath.addRoundRect(rectF, boundWidth / 2f, boundWidth / 2f, Path.Direction.CCW);
                // 构建着色器
                Shader shader = new LinearGradient(bounds.left, 0, bounds.right, 0, getGradientColors(), null, Shader.TileMode.CLAMP);
                // 构建画笔
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setShader(shader);
            }

            // 绘制行背景
            canvas.drawPath(mPath, mPaint);
        }

        /**
         * White sits at the rounded outer end: the left end for the left image and the right end
         * for the right image.
         */
        private int[] getGradientColors() {
            if (mDirectLeft) {
                return new int[]{0xffffffff, 0x00000000, 0x00000000};
            } else {
                return new int[]{0x00000000, 0x00000000, 0xffffffff};
            }
        }

        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public boolean isStateful() {
            // Returning true makes the owning view pass its drawable state to setState.
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            // Only the first entry is kept, which fits the one-element array that setState builds.
            // It invalidates even when the state is unchanged.
            if (null != state) {
                mCurState = state[0];
                invalidateSelf();
                return true;
            }
            return false;
        }

        @Override
        public boolean setState(@NonNull int[] stateSet) {
            // 遍历状态集合, 找到状态匹配的项, 设置state集, 并更新背景
            int[] stats = {FLAG_NO_STATE};
            outer:
            if (null != stateSet) {
                // The inner test does not use i, so the first outer pass decides the result. An
                // empty state set skips both loops and leaves FLAG_NO_STATE.
                for (int i = 0; i < stateSet.length; ++i) {
                    for (int j = 0; j < mStates.length; ++j) {
                        if (StateSet.stateSetMatches(new int[]{mStates[j]}, stateSet)) {
                            // 完全匹配指定滴状态, 并跳出
                            stats[0] = mStates[j];
                            break outer;
                        }
                    }
                }
            }

            return onStateChange(stats);
        }
    }
}
