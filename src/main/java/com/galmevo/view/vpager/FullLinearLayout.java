/*
 * Stacks its children vertically at their measured heights inside a FrameLayout, and makes itself
 * tall enough to hold them all so that an enclosing scroll view does the scrolling. When the
 * fll_lastview_float attribute is set, the last child becomes a header that is laid out first, at
 * the top. PreferScrollView passes each scroll offset to layoutTagView(int), which moves that
 * header down to the scroll position so it stays at the top of the visible area. Children with
 * match_parent height are sized to the incoming height minus the tag height, which comes from the
 * view given to setTagMarginView or from the floating last child.
 */
package com.galmevo.view.vpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galmevo.base.R;

import java.util.ArrayList;

/**
 * 完成高度全展开的纵向布局, 内部无需滑动
 * <p> 该布局有几个子view, 宽度占满父布局, 高度根据子view的大小决定 </p>
 * <p>
 * (可选)可以单独在最后设置一个最后的置顶View
 * <p>
 * PreferScrollView只支持有一个child, 且该child必须是FullLinearLayout, 否则将无法自适应高度
 *
 * @see :{@link PreferScrollView}
 */
public class FullLinearLayout extends FrameLayout {
    private static final String TAG = "FullLinearLayout";

    /**
     * Fade-in time in milliseconds for the floating last child when it first leaves its resting
     * place.
     */
    private static final int ANIM_DURATION = 400;

    /**
     * Top of the floating last child, relative to this layout. It is 0 while resting and otherwise
     * the last scroll offset given to layoutTagView(int); onLayout reuses it, so a relayout keeps
     * the header pinned.
     */
    private int mCurScrollY;
    private boolean mLastFloatEnable;

    private View mTagView; // 悬浮标签栏view, match_parent的子view高度要扣除它的高度
    /**
     * True once the fade-in has started for the current pinned stretch; it is reset when the
     * scroll returns above the header.
     */
    private boolean mShowFloat = false;

    /**
     * Reused on each measure pass and cleared first, so children from an earlier pass are never
     * re-measured.
     */
    private ArrayList<View> matchParentChildren = new ArrayList<>();

    public FullLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public FullLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullLinearLayout(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FullLinearLayout);
        mLastFloatEnable = typedArray.getBoolean(R.styleable.FullLinearLayout_fll_lastview_float, false);
        typedArray.recycle();
    }

    /**
     * The view from setTagMarginView takes priority over the floating last child. This runs before
     * onMeasure measures the children, so the height it reads comes from the previous measure
     * pass.
     */
    private int getTagViewHeight() {
        if (mTagView != null) {
            return mTagView.getMeasuredHeight();
        } else if (mLastFloatEnable && getChildCount() > 0) {
            return getChildAt(getChildCount() - 1).getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Places the header at mCurScrollY plus its top margin, with the right edge clipped to the
     * padded width. It returns the vertical space the header takes (margins plus height) so that
     * onLayout can start the other children below it.
     */
    private int layoutTagView(View tagView) {
        int parentLeft = getPaddingLeft();
        int parentRight = getPaddingRight();
        // 置顶view的顶部跟随当前滚动位置
        int childTop = mCurScrollY;

        FullLinearLayout.LayoutParams tagLayout = (LayoutParams) tagView.getLayoutParams();
        childTop += tagLayout.topMargin;
        tagView.layout(parentLeft + tagLayout.leftMargin,
                childTop,
                Math.min(parentLeft + tagLayout.leftMargin + tagView.getMeasuredWidth(), getMeasuredWidth() - parentRight - tagLayout.rightMargin),
                childTop + tagView.getMeasuredHeight());

        return tagLayout.topMargin + tagLayout.bottomMargin + tagView.getMeasuredHeight();
    }

    /**
     * Called with the scroll offset on each scroll change. Example: with a 120px header, y = 80
     * keeps it at top 0 and fully opaque; y = 300 moves its top to 300 plus its top margin, which
     * is the top of the visible area, and it fades in over ANIM_DURATION only on the first such
     * call.
     */
    void layoutTagView(int y) {
        if (!mLastFloatEnable || getChildCount() == 0) {
            // 没有设置最后的view, 或没有内容
            return;
        }

        View tagView = getChildAt(getChildCount() - 1);
        if (y < tagView.getMeasuredHeight()) {
            // 如果小于最后的view的高度, 那么无需显示悬浮标签栏, 并恢复到初始位置
            mCurScrollY = 0;
            mShowFloat = false;
            // Cancel first, or a running fade would keep changing the alpha after it is set to 1.
            tagView.animate().cancel();
            tagView.setAlpha(1);
            layoutTagView(tagView);
        } else {
            // 否则绘制最后的, 也就是悬浮的view
            mCurScrollY = y;
            layoutTagView(tagView);

            if (!mShowFloat) {
                // 透明的view第一次慢慢浮现
                mShowFloat = true;
                tagView.setAlpha(0);
                tagView.animate().alpha(1).setDuration(ANIM_DURATION).start();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            // 没有内容, 直接返回
            return;
        }

        // 最后view作为悬浮置顶栏
        if (mLastFloatEnable) {
            // From here on, count excludes the header, which is the child at index count.
            count--;
        }

        // 子view坐标相对于本布局
        int parentLeft = getPaddingLeft();
        int parentRight = r - l - getPaddingRight();
        // Layout starts at 0, not at the top padding. Example: a 100px header with no margins and
        // a 300px child with topMargin 10 put the child at 110..410, and the next child starts
        // from 410 plus that child's bottom margin.
        int childTop = 0;

        // 绘制置顶栏
        if (mLastFloatEnable) {
            childTop += layoutTagView(getChildAt(count));
        }

        // 绘制剩余控件
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // 不显示的view不布局
                continue;
            }

            FullLinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

            childTop += layoutParams.topMargin;
            child.layout(parentLeft + layoutParams.leftMargin,
                    childTop,
                    Math.min(parentLeft + layoutParams.leftMargin + child.getMeasuredWidth(), parentRight - layoutParams.rightMargin),
                    childTop + child.getMeasuredHeight());
            childTop += child.getMeasuredHeight() + layoutParams.bottomMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A zero width or height gives no viewport size on which to base match_parent children, so
        // FrameLayout's own measuring is used instead.
        if (specWidth == 0 || specHeight == 0) {
            // 参数异常, 按照框架正常流程测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 获取悬浮栏高度
        int tagViewHeight = getTagViewHeight();
        // 计算所有子view总高度
        int measureHeight = 0;
        int childState = 0;

        matchParentChildren.clear();
        // Unlike the loop in onLayout, this loop includes the floating last child, so its height
        // is part of the total.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // 不显示的view不测量
                continue;
            }

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            FullLinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            childState = combineMeasuredStates(childState, child.getMeasuredState());

            // Example: a spec height of 1000, a tag height of 100, one match_parent child and one
            // 200px child with no margins give a measured height of 900 + 200 = 1100.
            if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                matchParentChildren.add(child);
                measureHeight += specHeight - tagViewHeight;
            } else {
                measureHeight += layoutParams.topMargin + layoutParams.bottomMargin;
                measureHeight += child.getMeasuredHeight();
            }
        }

        // 默认宽度匹配父控件, 使用MeasureSpec.EXACTLY模式
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));

        // 修复match_parent的子view
        for (View child : matchParentChildren) {
            // match_parent children were first measured against the full spec. Here they get
            // exactly the viewport height minus the tag height, so with the header at the top each
            // one fills the rest of the visible area.
            child.measure(MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(specHeight - tagViewHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * 设置置顶标签栏view
     *
     * @param tagView 标签栏view
     */
    public void setTagMarginView(View tagView) {
        // Only the measured height of this view is used, through getTagViewHeight;
        // PreferScrollView passes its outer float view here.
        mTagView = tagView;
    }
}
