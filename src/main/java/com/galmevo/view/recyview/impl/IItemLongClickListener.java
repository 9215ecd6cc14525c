package com.galmevo.view.recyview.impl;

import android.view.View;

import com.galmevo.view.recyview.BaseHolderData;

/**
 * 列表 item 长按事件监听
 *
 * @param <T> 被长按 item 的数据类型
 */
public interface IItemLongClickListener<T extends BaseHolderData> {
    /**
     * item 被长按
     *
     * @param view 被长按的控件
     * @param data 被长按 item 绑定的数据
     * @return true 表示已消费该长按事件
     */
    boolean onItemLongClick(View view, T data);
}
