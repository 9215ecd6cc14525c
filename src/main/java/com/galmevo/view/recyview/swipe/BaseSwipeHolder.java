package com.galmevo.view.recyview.swipe;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.Collections;
import java.util.List;

/**
 * Holder with a swipe menu: when its data carries one, swiping the row left shows the menu on the
 * right.
 * <p>
 * The row's content moves left through scrollX and the menu is drawn on the row's overlay, right of
 * the
 * content; {@link SwipeItemHelper} handles drags and taps on the list.
 */
public class BaseSwipeHolder<T extends BaseHolderData> extends BaseHolder<T> {

    private static final long ANIM_DURATION = 200;

    private final MenuDrawable mMenuDrawable;
    private List<SwipeItemHelper.SwipeMenuItem> mMenuItems = Collections.emptyList();
    private ValueAnimator mAnimator = null;

    public BaseSwipeHolder(View itemView) {
        super(itemView);
        mMenuDrawable = new MenuDrawable(ThemeManager.getDimens(R.dimen.recyparts_swipe_menu_width),
                ThemeManager.getDimens(R.dimen.recyparts_swipe_menu_text_size),
                ThemeManager.getColor(R.color.recyparts_swipe_menu_text));
        itemView.getOverlay().add(mMenuDrawable);
        itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateMenuBounds();
            }
        });
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v.getParent() instanceof RecyclerView) {
                    SwipeItemHelper.getInstance().attachToRecyclerView((RecyclerView) v.getParent());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                close(false);
            }
        });
    }

    @Override
    public void onBindView(T data, int position) {
        super.onBindView(data, position);
        mMenuItems = data.mSwipeMenuList != null
                ? data.mSwipeMenuList : Collections.<SwipeItemHelper.SwipeMenuItem>emptyList();
        mMenuDrawable.mItems = mMenuItems;
        updateMenuBounds();
        // A reused row does not keep an earlier open state
        close(false);
    }

    /**
     * Width of the whole menu; 0 without one
     */
    public int getMenuWidth() {
        return mMenuItems.size() * mMenuDrawable.mItemWidth;
    }

    /**
     * Opens the swipe menu
     */
    public void open(boolean anim) {
        if (getMenuWidth() <= 0) {
            return;
        }
        SwipeItemHelper.getInstance().onOpened(this);
        moveTo(getMenuWidth(), anim);
    }

    /**
     * Closes the swipe menu
     *
     * @param anim whether to animate
     */
    public void close(boolean anim) {
        SwipeItemHelper.getInstance().onClosed(this);
        moveTo(0, anim);
    }

    /**
     * Position while dragging, kept in [0, menu width]
     */
    void scrollMenuTo(int scrollX) {
        cancelAnim();
        itemView.scrollTo(Math.max(0, Math.min(scrollX, getMenuWidth())), 0);
    }

    /**
     * @param x x inside the row
     * @return index of the menu item at x, -1 off the menu
     */
    int findMenuIndex(float x) {
        float menuLeft = itemView.getWidth() - itemView.getScrollX();
        if (x < menuLeft || mMenuDrawable.mItemWidth <= 0) {
            return -1;
        }
        int index = (int) ((x - menuLeft) / mMenuDrawable.mItemWidth);
        return index < mMenuItems.size() ? index : -1;
    }

    void performMenuClick(int index) {
        SwipeItemHelper.SwipeMenuItem item = mMenuItems.get(index);
        if (item.mListener != null) {
            item.mListener.onMenuItemClick(this, getAdapterPosition(), item.mId, item.mLabel);
        }
    }

    private void moveTo(int target, boolean anim) {
        cancelAnim();
        int start = itemView.getScrollX();
        if (!anim || start == target) {
            itemView.scrollTo(target, 0);
            return;
        }
        mAnimator = ValueAnimator.ofInt(start, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                itemView.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    private void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * The menu sits right of the content and shows as the content moves left
     */
    private void updateMenuBounds() {
        int width = itemView.getWidth();
        mMenuDrawable.setBounds(width, 0, width + getMenuWidth(), itemView.getHeight());
        itemView.invalidate();
    }

    /**
     * Draws the menu: a coloured block for each item with its label centred
     */
    private static final class MenuDrawable extends Drawable {
        private final int mItemWidth;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mTextColor;
        private List<SwipeItemHelper.SwipeMenuItem> mItems = Collections.emptyList();

        MenuDrawable(int itemWidth, int textSize, int textColor) {
            mItemWidth = itemWidth;
            mTextColor = textColor;
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float textY = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
            for (int i = 0; i < mItems.size(); i++) {
                SwipeItemHelper.SwipeMenuItem item = mItems.get(i);
                int left = bounds.left + i * mItemWidth;
                mPaint.setColor(item.mBgColor);
                canvas.drawRect(left, bounds.top, left + mItemWidth, bounds.bottom, mPaint);
                mPaint.setColor(mTextColor);
                canvas.drawText(item.mLabel, left + mItemWidth / 2f, textY, mPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
