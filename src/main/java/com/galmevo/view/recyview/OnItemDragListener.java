package com.galmevo.view.recyview;

/**
 * 列表 item 拖拽排序与滑动删除的监听
 */
public interface OnItemDragListener {
    /**
     * item 被拖到新位置
     *
     * @param srcPosition    原位置
     * @param targetPosition 目标位置
     * @return true 表示允许移动，adapter 随后交换数据
     */
    boolean onMove(int srcPosition, int targetPosition);

    /**
     * item 被滑动删除，已从列表移除
     *
     * @param data 被删除的数据
     */
    void onSwiped(BaseHolderData data);
}
