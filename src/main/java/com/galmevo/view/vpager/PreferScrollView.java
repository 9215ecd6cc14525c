/*
 * Keeps its own scroll listener and drives two floating-header effects from it. Each scroll offset
 * is passed to the single FullLinearLayout child, which pins its header, and an outer float view
 * fades in or out when the offset crosses the inner view's height. Touch interception is rewritten
 * so that when the content fits without scrolling, or the scroll is already at the bottom, moves
 * go to the children; the base class's private drag flag is written through reflection to match.
 * setInterceptMeasure(true) makes the incoming measure specs the view's own size and measures the
 * child again with them.
 */
package com.galmevo.view.vpager;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;

import com.galmevo.wukit.tools.Log;

import java.lang.reflect.Field;

/**
 * <p>提供一个滑动控件, 将所有内容都显示</p>
 * <p>{@link NestedScrollView}的扩展, 当内部控件设置了matchParent时,
 * 可以调用{@link #setInterceptMeasure(boolean)}(true)直接使用测量规格作为自身尺寸</p>
 *
 * <p>该布局只有一个child, 且该child需要是{@link FullLinearLayout}, 才能支持悬浮置顶栏</p>
 *
 * <p>{@link #onInterceptTouchEvent(MotionEvent)}改变了NestedScrollView的事件捕获逻辑,
 * 内容无法滚动或滚动到底部时不拦截事件, 交给子view处理</p>
 */
public class PreferScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {
    private static final String TAG = "PreferScrollView";

    /**
     * Fade-in time in milliseconds for the outer float view; the fade-out uses a third of it.
     */
    private static final int ANIM_DURATION = 600;

    /**
     * Distance a finger must move before a move counts as a scroll.
     */
    private int mTouchSlop;
    private boolean mIntercepted; // 是否由自己拦截事件
    /**
     * Y of the last down event, or of the last move that this view intercepted.
     */
    private int mLastMotionY;

    private boolean mInterceptMeasure;

    /**
     * Whether the outer float view is shown or fading in. It guards each fade so that the fade
     * starts once per crossing.
     */
    private boolean mShowFloat = false;
    // 基类的控制变量
    private Field mIsBeingDraggedField;
    // 内层
    private FullLinearLayout mFullLinearLayout;
    // 外层
    private View mOuterFloatView;
    // 内部
    private View mTagFloatView;

    public PreferScrollView(Context context) {
        this(context, null);
    }

    public PreferScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 反射获取基类Field
        try {
            // If the field is missing, the exception is only printed and the field stays null.
            mIsBeingDraggedField = NestedScrollView.class.getDeclaredField("mIsBeingDragged");
            mIsBeingDraggedField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Registers through super because the public setter is overridden to ignore its callers.
        super.setOnScrollChangeListener(this);
    }

    /**
     * Runs after inflation and again from setFloatView, so the FullLinearLayout gets the outer
     * float view whichever of the two comes last.
     */
    private void initTagView() {
        // 没有子view, 或有不止一个子view, 都不能支持, 直接返回
        if (getChildCount() != 1) {
            return;
        }

        // 必须是FullLinearLayout的子类
        View childView = getChildAt(0);
        if (childView instanceof FullLinearLayout) {
            mFullLinearLayout =  ((FullLinearLayout) childView);
            mFullLinearLayout.setTagMarginView(mOuterFloatView);
        }
    }

    private boolean isTagViewValid() {
        return mTagFloatView != null && mOuterFloatView != null;
    }

    /**
     * Keeps the base class's drag state equal to this view's interception decision, so the base
     * touch handling agrees with it.
     */
    private void setIsBeingDragged(boolean drag) {
        try {
            mIsBeingDraggedField.set(this, drag);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTagView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base call runs first on every event so that it keeps tracking the gesture even when
        // its answer is overridden below.
        boolean intercept = super.onInterceptTouchEvent(ev);

        final int action = ev.getActionMasked();

        // Once this view has taken the gesture, later moves follow the base class's answer.
        if (mIntercepted && action == MotionEvent.ACTION_MOVE) {
            return intercept;
        }

        if (action == MotionEvent.ACTION_MOVE && intercept) {
            return true;
        }

        // At the top, with nothing below to scroll to, the content fits, so every event is left to
        // the children.
        if (getScrollY() == 0 && !canScrollVertically(1)) {
            // 内容无法滚动, 不处理事件
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = (int) ev.getY();
                mIntercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                // After the finger passes the touch slop, this view intercepts unless the scroll
                // is at the bottom. Example: a 2000px child, an 800px view and scrollY 1200 give
                // 1200 + 800 == 2000, so the move goes to the child.
                if (Math.abs(y - mLastMotionY) > mTouchSlop) {
                    // 滚动到底部, 不需要拦截
                    mIntercepted = getScrollY() + getMeasuredHeight() != getChildAt(0).getMeasuredHeight();
                    intercept = mIntercepted;
                }

                // Within the slop, mIntercepted keeps the false value set on the down event, so
                // the base class is told that no drag is in progress.
                setIsBeingDragged(mIntercepted);

                if (mIntercepted) {
                    mLastMotionY = y;
                }

                ViewParent viewParent = getParent();
                if (null != viewParent) {
                    // While this view scrolls, ancestors are asked not to take the gesture;
                    // otherwise they are allowed to take it again.
                    viewParent.requestDisallowInterceptTouchEvent(mIntercepted);
                }
                break;
            default:
                break;
        }

        return intercept;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mInterceptMeasure) {
            // 直接使用测量规格作为自身尺寸
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The raw spec values become the measured size. Below, the child is measured again
            // with these same specs, so a FullLinearLayout child sees the viewport height as its
            // spec height.
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (!isFillViewport()) {
            return;
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An unspecified height carries no viewport size, so the base measurement of the child is
        // kept.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            return;
        }

        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mFullLinearLayout != null) {
            // Pinning happens before the float-view check, so it works even when setFloatView was
            // never called.
            mFullLinearLayout.layoutTagView(scrollY);
        }

        if (!isTagViewValid()) {
            // 没有标签view
            return;
        }

        int tagFloatHeight = mTagFloatView.getMeasuredHeight();
        // Example: with a 150px inner view, scrollY 149 keeps the outer view hidden and 150 starts
        // a 600 ms fade-in. Going back below 150 starts a 200 ms fade-out that sets the view
        // INVISIBLE when it ends.
        if (scrollY >= tagFloatHeight && !mShowFloat) {
            // 需要浮现ShadowFloatView
            mShowFloat = true;
            mOuterFloatView.animate().alpha(1).setDuration(ANIM_DURATION).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility and alpha 0 are set when the animation starts, so the outer view
                    // appears from transparent.
                    mOuterFloatView.setVisibility(VISIBLE);
                    mOuterFloatView.setAlpha(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } else if (scrollY < tagFloatHeight && mShowFloat){
            // 需要动画隐藏ShadowFloatView
            mShowFloat = false;
            mOuterFloatView.animate().alpha(0).setDuration(ANIM_DURATION / 3).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mOuterFloatView.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    /**
     * 设置置顶标签栏view
     *
     * @param innerView 内部栏
     * @param outerView 用来做漂浮栏
     */
    public void setFloatView(View innerView, View outerView) {
        // Resetting mShowFloat makes the next scroll past the inner view's height fade the new
        // outer view in.
        mTagFloatView = innerView;
        mOuterFloatView = outerView;
        mShowFloat = false;
        initTagView();
    }

    public void setInterceptMeasure(boolean interceptMeasure) {
        mInterceptMeasure = interceptMeasure;
    }

    /**
     * 滚动监听由本控件自己使用, 不支持外部设置
     *
     * @param l 忽略
     */
    @Override
    public void setOnScrollChangeListener(@Nullable OnScrollChangeListener l) {
        // Ignoring the listener keeps this view's own onScrollChange registered, which the header
        // pinning and the fades depend on.
        Log.Tools.i("not support!!!");
    }
}
