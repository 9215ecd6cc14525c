/*
 * Draws a square, round remote-control pad: an optional central "OK" disc, surrounded by a ring
 * cut into equal sectors, each marked by a small indicator dot. The button geometry is built once,
 * lazily, on the first draw after the view has a non-zero size. Touches are matched against those
 * buttons, and a click is reported to the listener by the button's id. Disabled key ids live in a
 * sparse boolean map that drawing and touch handling both read. A separate key-to-value map only
 * stores bindings for callers.
 */
package com.galmevo.qswhirt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 用于显示遥控器的面板
 * </p>
 */

public class RemotePanelView extends View implements IndexButton {

    private static final int DEF_PANEL_ITEM = 4;
    /**
     * Alpha-only masks that are ORed onto a colour's RGB bits. The enabled mask is fully opaque;
     * the disabled one is mostly transparent.
     */
    private static final int DEF_ENABLE_ALPHA = 0xFF << 24;
    private static final int DEF_UNABLE_ALPHA = 0x34 << 24;

    /**
     * Button ids. With the default four sectors, ids 1 to 4 are given clockwise starting at the
     * top, so they line up with top, right, bottom and left.
     */
    public static final int KEY_CENTER = 0;
    public static final int KEY_TOP = 1;
    public static final int KEY_RIGHT = 2;
    public static final int KEY_BOTTOM = 3;
    public static final int KEY_LEFT = 4;


    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mFullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 中心大圆的半径
    private float mInnerRad;

    // 点击控制按钮
    private BtnInterface mTouchDownBtn;

    // 按钮的监听器
    private IndexButtonListener mListener;

    // 小灯的半径
    private int mLitRad;

    // 保存按钮的列表
    private List<BtnInterface> mList = new ArrayList<>();
    // 描边的颜色
    private int mStrokeColor = Color.WHITE;

    // 填充的颜色
    private int mFullColor = R.color.comm_main;

    // 描边的大小
    private int mStrokeWidth = 1;

    // 小灯的颜色
    private int mDefColor = Color.WHITE;

    // 按钮按下的颜色
    private int mPressedColor = 0x66FFFFFF;

    // 可操作的按钮数量
    private int mPanelItem = DEF_PANEL_ITEM;

    // 是否显示中心大键
    private boolean mShowCenterItem = true;

    // 绑定的序值
    private SparseIntArray mSparseBind = new SparseIntArray();
    // 绑定序值是否不可用
    private SparseBooleanArray mSparseUnable = new SparseBooleanArray();

    public RemotePanelView(Context context) {
        super(context);
    }

    public RemotePanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemotePanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 通过坐标找到对应的Btn
     */
    private BtnInterface findBtnByCoor(float x, float y) {
        for (BtnInterface btn : mList) {
            if (btn.containCoor(x, y)) {
                return btn;
            }
        }
        return null;
    }

    /**
     * 初始化控件
     */
    private void initIfNeed() {
        // Buttons can only be laid out once the measured size is known. After the list is filled
        // this returns at once, so setters that change the layout have no effect after the first
        // draw.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0 || mList.size() > 0) {
            return;
        }
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mFullPaint.setColor(ThemeManager.getColor(mFullColor));
        mFullPaint.setStyle(Paint.Style.FILL);
        // The indicator dot radius is 3dp converted to pixels.
        float density = getResources().getDisplayMetrics().density;
        mLitRad = (int) (density * 3);
        // The inner disc takes a fifth of the width. Dots sit halfway across the ring. For
        // example, width 500 gives innerRad 100 and box (250-100)/2+100 = 175.
        int innerRad = width / 5;
        // 小灯所在圆环的半径
        int box = (width / 2 - innerRad) / 2 + innerRad;
        // Both rectangles use width for both axes because onMeasure makes the view square.
        RectF clipRect = new RectF(width / 2f - innerRad, width / 2f - innerRad, width / 2f + innerRad, width / 2f + innerRad);
        RectF panelRect = new RectF(0, 0, width, width);

        // mPanelItem must be positive, because zero makes these integer divisions throw.
        int startAngle = 360 / mPanelItem;
        int sweep = 360 / mPanelItem;

        // Angles follow Android's convention: clockwise from the positive x axis, with -90
        // pointing up. With four items the first sector spans -135 to -45.
        int from = -90 - startAngle / 2;
        int to = -90 + startAngle / 2;

        // 偏移半个扇区角度
        int offset = (180 / mPanelItem);

        // 建立中心大键
        if (mShowCenterItem) {
            // mInnerRad is only set here. When the centre key is hidden it stays 0 and onDraw
            // paints a zero-radius disc.
            mInnerRad = innerRad;
            BtnInterface centerBtn = new CenterPoint(KEY_CENTER, width, innerRad, "OK");
            mList.add(centerBtn);
        }


        // The dot angle is the sector's start plus half a sector, so it lands mid-sector. With
        // four items the angles come out as -90, 0, 90 and 180: top, right, bottom and left for
        // keys 1 to 4.
        for (int i = 0; i < mPanelItem; i++) {
            int key = i + 1;
            double temp = from + offset;
            float cosv = (float) Math.cos(Math.toRadians(temp));
            float sinv = (float) Math.sin(Math.toRadians(temp));

            Path p = new Path();
            // The path runs clockwise along the inner circle, then back along the outer circle.
            // Because forceMoveTo is false, the arcs join with straight edges into a closed ring
            // sector.
            p.arcTo(clipRect, from, to - from, false);
            p.arcTo(panelRect, to, from - to, false);
            BtnInterface btn = new RingBtn(key, p, width / 2f + box * cosv, width / 2f + box * sinv);
            mList.add(btn);
            from += startAngle;
            to += sweep;
        }
    }

    @Override
    public void bindValue(int key, int value) {
        mSparseBind.put(key, value);
    }

    @Override
    public int getBindValue(int key) {
        return mSparseBind.get(key);
    }

    @Override
    public int getBindValueIndex(byte value) {
        // The byte is widened to int before the search. Only the first entry holding that value
        // counts, and its key is returned.
        int idx = mSparseBind.indexOfValue(value);
        if (idx != -1) {
            return mSparseBind.keyAt(idx);
        }
        return -1;
    }

    /**
     * Copies the centre of the button with this id into point. The point is left unchanged when no
     * button matches, which includes any call before the first draw has built the list.
     */
    public void getClickCenterPoint(int id, Point point) {
        if (point == null) {
            return;
        }

        Iterator<BtnInterface> it = mList.iterator();
        while (it.hasNext()) {
            BtnInterface btn = it.next();
            if (btn.getId() == id) {
                btn.getCenterPoint(point);
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initIfNeed();
        // The background discs are drawn around the view centre. The canvas is then shifted back,
        // because the buttons store absolute view coordinates.
        canvas.translate(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);

        // The outer disc is inset by the stroke width so it stays inside the view bounds.
        canvas.drawCircle(0, 0, getMeasuredWidth() / 2f - mStrokeWidth, mFullPaint);

        // 绘制中心大圆
        canvas.drawCircle(0, 0, mInnerRad, mFullPaint);

        canvas.translate(-getMeasuredWidth() / 2f, -getMeasuredHeight() / 2f);

        for (BtnInterface it : mList) {
            it.draw(canvas);
        }

        // 全部可用才可用 有一个不可用则不可用
        boolean tempComm = true;
        for (int i = 0; i < 5; i++) {
            tempComm &= !(mSparseUnable.get(i));
        }
        mStrokePaint.setColor((tempComm ? DEF_ENABLE_ALPHA : DEF_UNABLE_ALPHA) | (mStrokeColor & 0x00FFFFFF));
        canvas.save();

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions take the smaller of the offered sizes, which keeps the pad square
        // whatever the measure modes.
        int atMostWith = MeasureSpec.getSize(widthMeasureSpec);
        int atMostHeight = MeasureSpec.getSize(heightMeasureSpec);
        int min = Math.min(atMostWith, atMostHeight);
        setMeasuredDimension(min, min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean redraw = false;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The button is remembered even when it is disabled. Only an enabled button is
                // shown pressed, and only then does the event return true to claim the gesture.
                mTouchDownBtn = findBtnByCoor(x, y);
                if (mTouchDownBtn != null && !mSparseUnable.get(mTouchDownBtn.getId())) {
                    mTouchDownBtn.setPressed(true);
                    redraw = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchDownBtn != null) {
                    BtnInterface btn = findBtnByCoor(x, y);
                    // A click fires only on ACTION_UP when the finger lifts over the same button
                    // it went down on. A cancel, or a release elsewhere, just clears the pressed
                    // state.
                    if (action == MotionEvent.ACTION_UP && btn == mTouchDownBtn && mListener != null) {
                        mListener.onIndexClick(this, mTouchDownBtn.getId());
                    }
                    mTouchDownBtn.setPressed(false);
                    mTouchDownBtn = null;
                    redraw = true;
                }
        }
        if (redraw) {
            invalidate();
        }
        // Returning true keeps the follow-up UP or CANCEL events coming to this view.
        return redraw || super.onTouchEvent(event);
    }

    public void setDefColor(int defColor) {
        mDefColor = defColor;
    }

    @Override
    public void setEnable(int id, boolean enable) {

        // -1 表示全部按键都可用或不可用
        if (id == -1) {
            mSparseUnable.put(KEY_CENTER, !enable);
            mSparseUnable.put(KEY_LEFT, !enable);
            mSparseUnable.put(KEY_TOP, !enable);
            mSparseUnable.put(KEY_RIGHT, !enable);
            mSparseUnable.put(KEY_BOTTOM, !enable);
            return;
        }
        mSparseUnable.put(id, !enable);

    }

    public void setListener(IndexButtonListener listener) {
        mListener = listener;
    }

    /**
     * Read only while the buttons are built. It must be called before the first draw.
     */
    public void setPanelItemNum(int panelItem) {
        mPanelItem = panelItem;
    }

    /**
     * Read only while the buttons are built. It must be called before the first draw.
     */
    public void setShowCenterItem(boolean showCenterItem) {
        mShowCenterItem = showCenterItem;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    private interface BtnInterface {
        boolean containCoor(float x, float y);

        void draw(Canvas canvas);

        void setPressed(boolean pressed);

        int getId();

        void getCenterPoint(@NonNull Point point);
    }

    /**
     * Holds the id and pressed flag shared by both button kinds, plus a paint of its own so
     * highlight colours don't leak between buttons.
     */
    private abstract class BaseBtn implements BtnInterface {

        private int mIdx;

        protected boolean mPressed;
        protected Paint mPaint;

        public BaseBtn(int idx) {
            mIdx = idx;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        public int getId() {
            return mIdx;
        }

        public void setPressed(boolean pressed) {
            mPressed = pressed;
        }
    }

    private class RingBtn extends BaseBtn {

        private float mCenterX, mCenterY;
        private Path mPath;

        /**
         * The region is clipped to the path's bounds so it can answer hit tests with integer
         * coordinates. containCoor truncates the touch point to match.
         */
        private Region mReg;

        public RingBtn(int idx, Path path, float x, float y) {
            super(idx);
            RectF rectF = new RectF();
            Region r = new Region();
            path.computeBounds(rectF, true);
            r.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            mPath = path;
            mReg = r;
            mCenterX = x;
            mCenterY = y;
        }

        @Override
        public boolean containCoor(float x, float y) {
            return mReg.contains((int) x, (int) y);
        }

        @Override
        public void draw(Canvas canvas) {
            // The dot keeps mDefColor's RGB and swaps only its alpha. For example, white
            // 0xFFFFFFFF becomes 0x34FFFFFF when the key is disabled.
            int alpha = mSparseUnable.get(getId()) ?
                    DEF_UNABLE_ALPHA :
                    DEF_ENABLE_ALPHA;
            int tempColor = (mDefColor & 0x00FFFFFF) | alpha;
            // The translucent pressed fill is drawn first so the dot stays visible on top of it.
            if (mPressed) {
                mPaint.setColor(mPressedColor);
                canvas.drawPath(mPath, mPaint);
            }
            mPaint.setColor(tempColor);
            canvas.drawCircle(mCenterX, mCenterY, mLitRad, mPaint);

        }

        @Override
        public void getCenterPoint(@NonNull Point point) {
            point.set((int) mCenterX, (int) mCenterY);
        }
    }

    private class CenterPoint extends BaseBtn {

        private int mCenterX, mCenterY;

        private TextPaint mTxtPaint;

        private float mBaseLineY;

        private String mText;
        private int mRad;

        public CenterPoint(int idx, int width, int rad, String text) {
            super(idx);
            mCenterX = width / 2;
            mCenterY = width / 2;
            mRad = rad;
            mText = text;
            mTxtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTxtPaint.setColor(Color.WHITE);
            // The label height is half the disc radius, and it is horizontally centred on
            // mCenterX.
            mTxtPaint.setTextSize(rad / 2f);
            mTxtPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mTxtPaint.getFontMetrics();
            // Font metrics top is negative, so subtracting the mean of top and bottom centres the
            // glyphs vertically. For example, with top -30 and bottom 8, the baseline lands at
            // width/2 + 11.
            mBaseLineY = width / 2f - fm.top / 2 - fm.bottom / 2;
        }

        @Override
        public boolean containCoor(float x, float y) {
            // A touch counts when its distance from the centre is at most the radius, edge
            // included.
            return Math.sqrt(Math.pow(x - mCenterX, 2) + Math.pow(y - mCenterY, 2)) <= mRad;
        }

        @Override
        public void draw(Canvas canvas) {
            int alpha = mSparseUnable.get(getId()) ?
                    DEF_UNABLE_ALPHA :
                    DEF_ENABLE_ALPHA;
            int tempColor = (mDefColor & 0x00FFFFFF) | alpha;
            if (mPressed) {
                mPaint.setColor(mPressedColor);
                canvas.drawCircle(mCenterX, mCenterY, mRad, mPaint);

            }
            // Disabling the centre key fades only its label, using the same alpha rule as the ring
            // dots.
            mTxtPaint.setColor(tempColor);
            canvas.drawText(mText, mCenterX, mBaseLineY, mTxtPaint);

        }

        @Override
        public void getCenterPoint(@NonNull Point point) {
            point.set(mCenterX, mCenterY);
        }
    }


}
