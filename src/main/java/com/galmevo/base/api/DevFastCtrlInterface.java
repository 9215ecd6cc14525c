package com.galmevo.base.api;

import android.support.annotation.NonNull;

import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;

/**
 * Quick control of a device from a list: its controllable attributes and swipe actions.
 */
public interface DevFastCtrlInterface {
    /**
     * 设备可快速控制的性能（位掩码）
     */
    int getDevAttr();

    /**
     * 控制设备的某一性能
     *
     * @param fragment 发起控制的页面
     * @param attr 性能
     * @param value 控制值
     * @return 0为成功
     */
    int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value);

    /**
     * 设备支持的滑动操作，每一位是一个操作
     */
    EnhBitSet getSwipeActions();

    /**
     * 执行一个滑动操作
     *
     * @param fragment 发起操作的页面
     * @param action 操作，见{@link #getSwipeActions()}
     * @return 0为成功
     */
    int doSwipeAction(@NonNull BaseFragment fragment, int action);
}
