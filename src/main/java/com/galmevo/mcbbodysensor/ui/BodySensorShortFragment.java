/*
 * Drives the quick on/off shortcut for a sensor slave and treats the power switch as the device's
 * guard state. ctrlPower sets the guard, isPowerOn reads it, and the result message names defence
 * or offence. updateDev must succeed first, because the battery, refresh and control methods read
 * mSlave without a null check.
 */
package com.galmevo.mcbbodysensor.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.DevShortcutSwitchFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;

public class BodySensorShortFragment extends DevShortcutSwitchFragment {
    private BodySensorSlave mSlave;

    @Override
    protected boolean updateDev(@NonNull BaseDev baseDev) {
        // mSlave is set only for a BodySensorSlave. The result is true only when the parent update
        // also succeeds and mSlave is not null.
        if (baseDev instanceof BodySensorSlave) {
            mSlave = (BodySensorSlave) baseDev;
        }
        return super.updateDev(baseDev) && mSlave != null;
    }

    @Override
    protected String getBatteryDesc(byte value) {
        // Uses the formatted battery text only for slaves that report battery support. Otherwise
        // the parent's text applies.
        if (mSlave.isSupportBattery()) {
            return formatBatteryDesc(value);
        }

        return super.getBatteryDesc(value);
    }

    @Override
    protected int getPowerOnShadowColor() {
        return ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
    }

    @Override
    protected void refreshDevPageUi() {
        super.refreshDevPageUi();

        // The battery level is pushed to the page only when supported, and only after the parent
        // refresh.
        if (mSlave.isSupportBattery()) {
            setDevBattery(mSlave.getBatteryValue());
        }
    }

    @Override
    protected int ctrlPower(boolean bool) {
        return mSlave.setGuard(bool);
    }

    @Override
    protected void showControlResult(boolean success) {
        showShortMsgTips(success ?
                ThemeManager.getString(R.string.bsvw_swipe_menu_defence) : ThemeManager.getString(R.string.bsvw_swipe_menu_offence));
    }

    @Override
    protected boolean isPowerOn() {
        return mSlave.getGuardState();
    }

    @Nullable
    @Override
    protected int[] getStateDrawableRids(boolean bool) {
        // Returns empty arrays rather than null, and the power drawable below is the same for both
        // states.
        return new int[0];
    }

    @Nullable
    @Override
    protected String[] getStateDescTexts(boolean bool) {
        return new String[0];
    }

    @DrawableRes
    @Override
    protected int getPowerDrawableRid(boolean bool) {
        return R.drawable.bsvw_colorful_short_defence_80;
    }

    @DrawableRes
    @Override
    protected int getPowerOnShapeRid() {
        return R.drawable.bsvw_shape_state_round_blue;
    }
}
