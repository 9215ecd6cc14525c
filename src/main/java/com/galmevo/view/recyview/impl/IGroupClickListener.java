package com.galmevo.view.recyview.impl;

import android.view.View;

import com.galmevo.view.recyview.BaseHolderData;

/**
 * 分组 item 点击事件监听。设置后分组行的点击交给它处理，不再默认展开或收起分组。
 *
 * @param <T> 分组数据类型
 */
public interface IGroupClickListener<T extends BaseHolderData> {
    /**
     * 分组行被点击
     *
     * @param view 被点击的控件
     * @param data 分组数据
     */
    void onGroupItemClick(View view, T data);
}
