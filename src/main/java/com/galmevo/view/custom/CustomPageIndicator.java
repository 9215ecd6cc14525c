/*
 * Shows a centered horizontal row of dot ImageViews for a paged view. updateIndicatorDots adds or
 * removes dots to match a count, keeping them in mCacheDots and as children, and then restores the
 * selection. onPageSelected wraps the position around the child count, gives the selected drawable
 * to that dot and the unselected one to the rest, and remembers the index for the next rebuild.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的Viewpager 的指示器，直接用ImageView
 */
public class CustomPageIndicator extends LinearLayout {
    /**
     * 所有的指示点都是用image view代替的，不用自行draw！
     */
    private List<ImageView> mCacheDots = new ArrayList<>();
    /**
     * 当前选定的索引
     */
    private int mCurrentIndex = 0;


    public CustomPageIndicator(Context context) {
        super(context);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public CustomPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void onPageSelected(int aPosition) {
        int count = getChildCount();
        //只有在数量大于0的时候， 才来设置当前的
        if (count > 0) {
            // Positions past the end wrap around, e.g. position 7 with 5 dots selects dot 2.
            aPosition = aPosition % count;
            //选择当前
            for (int i = 0; i < count; i++) {
                // Each child is cast to ImageView, so only dot views can be added to this layout.
                ImageView view = (ImageView) getChildAt(i);
                if (view == null)
                    continue;

                if (i == aPosition) {
                    view.setImageResource(R.drawable.bsvw_shape_dot_selected);
                    // Stored so updateIndicatorDots can select the same dot again after changing
                    // the count.
                    mCurrentIndex = aPosition;
                } else {
                    view.setImageResource(R.drawable.bsvw_shape_dot_unselected);
                }
            }
        }
    }

    /**
     * 初始化index布局
     * @param count
     */
    public void updateIndicatorDots(int count) {
        int cacheCount = mCacheDots.size();
        //根据dot的个数进行增删操作
        if (count > cacheCount) {
            // The same dimension is used as the margin on all four sides of every new dot.
            int len = ThemeManager.getDimens(R.dimen.fmwk_dimen_3);
            for (int idx = cacheCount; idx < count; idx++) {
                //填充dot
                ImageView oneDot = new ImageView(getContext());
                oneDot.setImageResource(R.drawable.bsvw_shape_dot_unselected);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins(len, len, len, len);
                oneDot.setLayoutParams(params);
                mCacheDots.add(oneDot);
                addView(oneDot);
            }
        } else if (count < cacheCount) {
            // Removes from the end so earlier indices stay valid and the remaining dots keep their
            // order.
            for (int idx = cacheCount - 1; idx >= count; idx--) {
                ImageView oneDot = mCacheDots.remove(idx);
                removeView(oneDot);
            }
        }

        // Puts the selection back on the rebuilt row; if the row shrank, the old index wraps, e.g.
        // index 4 with 3 dots becomes 1.
        this.onPageSelected(mCurrentIndex);
    }
}
