package com.galmevo.view.recyview.drag;

/**
 * {@link DefaultItemTouchCallback} 把拖拽和滑动交给它处理（通常是 adapter）
 */
public interface OnItemTouchCallbackListener {
    /**
     * item 被拖到目标位置
     *
     * @return true 表示已移动
     */
    boolean onMove(int srcPosition, int targetPosition);

    /**
     * item 被滑出列表
     */
    void onSwiped(int position);

    /**
     * 一次拖拽结束
     */
    void onFinishDrag();
}
