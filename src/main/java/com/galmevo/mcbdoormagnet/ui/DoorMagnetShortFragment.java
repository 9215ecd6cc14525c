/*
 * Home-screen shortcut for a door magnet, in which the switch's power state maps to the arm state.
 * Door open or closed chooses the red or blue shape, the alarm or main shadow color, and the
 * description text. Each override first checks that mBaseDev is a DoorMagnetSlave and falls back
 * to a fixed value when it is not.
 */
package com.galmevo.mcbdoormagnet.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.galmevo.base.shortcut.DevShortcutSwitchFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;

/**
 * 智能门磁 - 桌面插件Fragment
 */
public class DoorMagnetShortFragment extends DevShortcutSwitchFragment {

    private boolean isOpenDoor() {
        if (mBaseDev instanceof DoorMagnetSlave) {
            return ((DoorMagnetSlave) mBaseDev).isDoorOpen();
        }
        return false;
    }

    @Override
    protected int ctrlPower(boolean isOn) {
        // Power on means arm. The result is the device's return code, or -2 when the device is not
        // a DoorMagnetSlave.
        if (mBaseDev instanceof DoorMagnetSlave) {
            return ((DoorMagnetSlave) mBaseDev).ctrlGuardState(isOn);
        }
        return -2;
    }

    @Override
    protected String getBatteryDesc(byte battery) {
        return formatBatteryDesc(battery);
    }

    @DrawableRes
    @Override
    protected int getPowerDrawableRid(boolean isOn) {
        // The same defence icon is used for both states.
        return R.drawable.bsvw_colorful_short_defence_80;
    }

    @Override
    protected int getPowerOnShadowColor() {
        int e;
        // A shadow color resource id is chosen from BsvwThemeProvider and then resolved to a color
        // through ThemeManager.
        if (isOpenDoor()) {
            e = BsvwThemeProvider.getProvider().getAlarmColorShadowColor();
        } else {
            e = BsvwThemeProvider.getProvider().getMainColorShadowColor();
        }
        return ThemeManager.getColor(e);
    }

    @DrawableRes
    @Override
    protected int getPowerOnShapeRid() {
        if (isOpenDoor()) {
            return R.drawable.bsvw_shape_state_round_red;
        } else {
            return R.drawable.bsvw_shape_state_round_blue;
        }
    }

    @Nullable
    @Override
    protected String[] getStateDescTexts(boolean isOn) {
        // Returns empty arrays, so there are no per-state texts or drawables.
        return new String[0];
    }

    @Nullable
    @Override
    protected int[] getStateDrawableRids(boolean isOn) {
        return new int[0];
    }

    @Override
    protected boolean isPowerOn() {
        if (mBaseDev instanceof DoorMagnetSlave) {
            return ((DoorMagnetSlave) mBaseDev).isGuardState();
        }
        return false;
    }

    @Override
    protected void refreshDevPageUi() {
        super.refreshDevPageUi();
        if (mBaseDev instanceof DoorMagnetSlave) {
            // After the base refresh, the battery level and door open or closed text are updated
            // from the slave.
            setDevBattery(((DoorMagnetSlave) mBaseDev).getBattery());
            setDevDesc(ThemeManager.getString(((DoorMagnetSlave) mBaseDev).isDoorOpen() ? R.string.bsvw_comm_door_open
                    : R.string.bsvw_comm_door_close));
        }
    }

    @Override
    protected void showControlResult(boolean isOn) {
        // The tip reflects the requested state isOn, showing either the defence or the offence
        // string.
        showShortMsgTips(ThemeManager.getString(isOn ? R.string.bsvw_swipe_menu_defence : R.string.bsvw_swipe_menu_offence));
    }
}
