package com.galmevo.multisensor6.ui;

import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;

/**
 * 六合一传感器设置标签页：公共设备设置（改名、设备信息等）。
 */
public class McbMul6DevSettingFragment extends CmpgDeviceSettingFragment {
}
