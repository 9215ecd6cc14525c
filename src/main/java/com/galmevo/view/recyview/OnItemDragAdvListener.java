package com.galmevo.view.recyview;

/**
 * 还需要知道拖拽结束的拖拽监听
 */
public interface OnItemDragAdvListener extends OnItemDragListener {
    /**
     * 一次拖拽结束（手指松开，item 已落位）
     */
    void onFinishDrag();
}
