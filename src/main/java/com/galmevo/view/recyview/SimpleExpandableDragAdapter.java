/*
 * Adds drag-to-reorder and swipe-to-remove to an expandable list adapter. The constructor pairs a
 * DefaultItemTouchCallback with an ItemTouchHelper and passes this adapter to the callback as its
 * listener, so move, swipe and drag-finish events come back to onMove, onSwiped and onFinishDrag.
 * Those methods edit the shared mDatas list and send the matching notify calls. An
 * OnItemDragListener decides whether each move is allowed and is told which item was removed. The
 * helper is attached when the adapter is attached to a RecyclerView, and both long-press drag and
 * swipe start enabled.
 */
package com.galmevo.view.recyview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.galmevo.view.recyview.drag.DefaultItemTouchCallback;
import com.galmevo.view.recyview.drag.OnItemTouchCallbackListener;

import java.util.Collections;

/**
 * <hr/>
 * <P>
 *     一个支持拖动排序与滑动删除的可展开列表。
 * </P>
 */
public class SimpleExpandableDragAdapter extends BaseExpandableAdapter implements OnItemTouchCallbackListener
{
    private ItemTouchHelper mItemTouchHelper;
    private DefaultItemTouchCallback mTouchCallback;

    private OnItemDragListener mItemDragListener;

    SimpleExpandableDragAdapter(
            @NonNull BaseHolderFactory factory) {
        super(factory);
        setHasStableIds(false);
        mTouchCallback = new DefaultItemTouchCallback(this);
        mTouchCallback.setLongPressDragEnabled(true);
        mTouchCallback.setItemSwipeEnable(true);
        mItemTouchHelper = new ItemTouchHelper(mTouchCallback);
    }

    public final ItemTouchHelper getItemTouchHelper() {
        return mItemTouchHelper;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Binds the touch helper to the same RecyclerView this adapter serves; until this runs,
        // the helper has no view to watch for drag or swipe gestures.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onFinishDrag() {
        // Only the extended OnItemDragAdvListener hears that a drag ended; a plain
        // OnItemDragListener gets nothing here.
        if (mItemDragListener != null && mItemDragListener instanceof OnItemDragAdvListener){
            ((OnItemDragAdvListener) mItemDragListener).onFinishDrag();
        }
    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        final RecyclerView recyclerView = getAttachedRecycler();
        // With no attached RecyclerView the layout manager cannot be checked, so the move is
        // refused.
        if (recyclerView == null) {
            return false;
        }

        boolean onMove = false;

        if (mItemDragListener != null) {
            onMove = mItemDragListener.onMove(srcPosition, targetPosition);
        }

        // A move needs explicit approval: with no listener set, onMove stays false and every move
        // is rejected.
        if (!onMove){
            return false;
        }

        // GridLayoutManager 下逐项相邻交换并通知移动
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // In a grid, items shift one cell at a time so those between the two positions slide
            // over; for example moving 2 to 5 swaps (2,3), (3,4) and (4,5), leaving the dragged
            // item at 5 and the old items 3 to 5 at 2 to 4.
            if (srcPosition < targetPosition) {
                for (int i = srcPosition; i < targetPosition; i++) {
                    Collections.swap(mDatas, i, i + 1);
                    notifyItemMoved(i, i + 1);
                }
            } else {
                for (int i = srcPosition; i > targetPosition; i--) {
                    Collections.swap(mDatas, i, i - 1);
                    notifyItemMoved(i, i - 1);
                }
            }
        }else {
            // Other layouts swap the two positions directly, which equals a one-step shift when
            // the positions are adjacent.
            Collections.swap(mDatas, srcPosition, targetPosition);
            notifyItemMoved(srcPosition, targetPosition);
        }

        return true;
    }

    @Override
    public void onSwiped(int position) {
        // The item leaves mDatas before notifyItemRemoved so the adapter's count already matches;
        // the listener then receives the removed data rather than a position.
        BaseHolderData data = mDatas.remove(position);
        notifyItemRemoved(position);
        if (mItemDragListener != null) {
            mItemDragListener.onSwiped(data);
        }
    }

    /**
     * 设置拖拽滑动事件监听器
     */
    public void setItemDragListener(OnItemDragListener listener) {
        mItemDragListener = listener;
    }

    /**
     * 设置Item是否支持滑动删除
     */
    public void setItemSwipeEnable(boolean enabled) {
        mTouchCallback.setItemSwipeEnable(enabled);
    }

    /**
     * 设置是否支持长按拖拽。
     */
    public void setLongPressDragEnabled(boolean enabled){
        mTouchCallback.setLongPressDragEnabled(enabled);
    }
}
