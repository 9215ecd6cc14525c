/*
 * Passes ItemTouchHelper drag and swipe gestures to an OnItemTouchCallbackListener as adapter
 * positions. getMovementFlags picks directions from the layout manager: a grid drags four ways and
 * cannot swipe; a horizontal linear list drags left or right and swipes up or down; anything else
 * drags up or down and swipes sideways. onSelectedChanged marks that a drag began, and clearView
 * reports its end once through onFinishDrag.
 */
package com.galmevo.view.recyview.drag;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 列表拖拽排序与滑动删除的回调：网格列表可以向四个方向拖拽，线性列表沿滚动方向拖拽、垂直于滚动方向滑动删除。
 * 长按拖拽和滑动删除默认关闭。
 */
public class DefaultItemTouchCallback extends ItemTouchHelper.Callback {

    private final OnItemTouchCallbackListener mListener;
    /**
     * Both start off and change only through the setters; ItemTouchHelper reads them through the
     * two overrides below.
     */
    private boolean mLongPressDragEnabled = false;
    private boolean mItemSwipeEnabled = false;
    /** 当前是否在拖拽 */
    private boolean mDragging = false;

    public DefaultItemTouchCallback(@NonNull OnItemTouchCallbackListener listener) {
        mListener = listener;
    }

    /**
     * 设置是否支持长按拖拽
     */
    public void setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
    }

    /**
     * 设置是否支持滑动删除
     */
    public void setItemSwipeEnable(boolean enabled) {
        mItemSwipeEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mItemSwipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Swipe flags are 0 here, so grid items cannot be swiped away even when swipe is
            // enabled.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        // This check must come after the grid check, because GridLayoutManager extends
        // LinearLayoutManager and would otherwise match this branch.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }
        // Vertical linear lists and any other layout manager take this branch.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        final int srcPosition = viewHolder.getAdapterPosition();
        final int targetPosition = target.getAdapterPosition();
        // A holder whose position is pending after a data change cannot be mapped, so false tells
        // ItemTouchHelper that no move happened.
        if (srcPosition == RecyclerView.NO_POSITION || targetPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        // Nothing here moves data or notifies the adapter; that work and the returned answer
        // belong to the listener.
        return mListener.onMove(srcPosition, targetPosition);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        final int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            mListener.onSwiped(position);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only a drag sets the flag, so the end of a swipe does not fire onFinishDrag.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            mDragging = true;
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The flag is reset before the callback, so each drag reports its end once.
        if (mDragging) {
            mDragging = false;
            mListener.onFinishDrag();
        }
    }
}
