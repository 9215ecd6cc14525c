package com.galmevo.view.recyview.impl;

import android.support.annotation.NonNull;

/**
 * 选中状态变化监听
 */
public interface ICheckListener {
    /**
     * 选择框被点击
     *
     * @param stateSet 被点击的数据，监听器可读取或修改它的选中状态
     */
    void onChecked(@NonNull ICheckStateSet stateSet);
}
