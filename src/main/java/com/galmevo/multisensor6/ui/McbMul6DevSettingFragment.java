package com.galmevo.multisensor6.ui;

import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;

/**
 * Six-in-one sensor settings tab: the common device settings (rename, device info...).
 */
public class McbMul6DevSettingFragment extends CmpgDeviceSettingFragment {
}
