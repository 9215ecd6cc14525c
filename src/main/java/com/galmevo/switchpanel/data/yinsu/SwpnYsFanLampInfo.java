/*
 * Switch-panel info for the fan lamp, adding shortcut-power data to the parent's fields. It always
 * creates a SwpnYsFanLampSlave, and its clone also copies mShortcutPower.
 */
package com.galmevo.switchpanel.data.yinsu;

import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 音速风扇灯信息：第0路是灯，第1～3路是低、中、高风速；另有快捷定时
 */
public class SwpnYsFanLampInfo extends SwitchPanelInfo {
    public ClibShortcutPower mShortcutPower;

    public static String[] memberSequence() {
        return new String[]{ "mDigest", "mCommonInfo", "mSwitchPanel", "mTimerInfo", "mShortcutPower" };
    }

    @Override
    public SwpnYsFanLampInfo clone() {
        SwpnYsFanLampInfo info = (SwpnYsFanLampInfo) super.clone();
        try {
            // A null shortcut-power stays null in the copy. A clone failure is printed and the
            // copy is returned anyway.
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new SwpnYsFanLampSlave(this);
    }
}
