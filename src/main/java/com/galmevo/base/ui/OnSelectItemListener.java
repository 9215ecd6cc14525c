package com.galmevo.base.ui;

/**
 * 选择列表项的回调
 *
 * @param <T> 选项的数据类型
 */
public interface OnSelectItemListener<T> {
    /**
     * @param which 选中项的索引
     * @param bean  选中项的数据
     */
    void onSelectItem(int which, T bean);
}
