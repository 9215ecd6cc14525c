package com.galmevo.view.recyview.impl;

import android.support.annotation.NonNull;

/**
 * 带选中状态的数据
 */
public interface ICheckStateSet {
    /**
     * @return 当前选中状态
     */
    @NonNull
    CheckState getChecked();

    /**
     * 设置选中状态
     */
    void setChecked(@NonNull CheckState checked);

    /**
     * 设置选中状态监听器
     */
    void setCheckListener(@NonNull ICheckListener checkListener);
}
