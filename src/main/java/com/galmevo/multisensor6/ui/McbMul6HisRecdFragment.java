package com.galmevo.multisensor6.ui;

import com.galmevo.history.ui.CommFilterableHisRecdFragment;

/**
 * 六合一传感器历史记录标签页：按检测类型过滤的历史记录。
 */
public class McbMul6HisRecdFragment extends CommFilterableHisRecdFragment {
}
