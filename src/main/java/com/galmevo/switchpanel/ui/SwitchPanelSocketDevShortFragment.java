package com.galmevo.switchpanel.ui;

import android.support.annotation.Nullable;

import com.galmevo.base.shortcut.DevShortcutSwitchFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;

/**
 * 开关面板插座快捷页
 */
public class SwitchPanelSocketDevShortFragment extends DevShortcutSwitchFragment {

    @Override
    protected boolean isPowerOffDisableState() {
        // Returning false keeps the page from treating the power-off state as disabled.
        return false;
    }

    @Override
    protected boolean isPowerOn() {
        if (mBaseDev instanceof SwitchPanelSlave) {
            return ((SwitchPanelSlave) mBaseDev).getWitchPanel().isLineOpen((byte) 0);
        }
        return false;
    }

    @Override
    protected int ctrlPower(boolean toOpen) {
        if (mBaseDev instanceof SwitchPanelSlave) {
            return ((SwitchPanelSlave) mBaseDev).controlSwitchPanel((byte) 0, toOpen);
        }
        // When mBaseDev is not a SwitchPanelSlave, nothing is sent and -2 is returned.
        return -2;
    }

    @Nullable
    @Override
    protected String[] getStateDescTexts(boolean isON) {
        // Empty arrays: no state texts or state drawables are supplied for either state.
        return new String[0];
    }

    @Nullable
    @Override
    protected int[] getStateDrawableRids(boolean isON) {
        return new int[0];
    }

    @Override
    protected void showControlResult(boolean suc) {
        // The tip is chosen from suc alone: the "on" string when true, the "off" string when
        // false.
        showShortMsgTips(ThemeManager.getString(suc ? R.string.swpn_ys_smart_socket_state_on
                : R.string.swpn_ys_smart_socket_state_off));
    }
}
