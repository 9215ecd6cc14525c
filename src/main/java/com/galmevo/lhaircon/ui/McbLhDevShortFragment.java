/*
 * Shortcut page for a fresh-air floor heater. The title shows the set temperature when the device
 * is on and the power-off text when it is off, and the center key toggles power. updateDev must
 * have accepted a McbLHAirconSlave before the other methods run, as they read mLhDev without a
 * null check.
 */
package com.galmevo.lhaircon.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.DevShortcutPlayFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;

/**
 * Fresh-air floor heater shortcut page: the set temperature and the power key.
 */
public class McbLhDevShortFragment extends DevShortcutPlayFragment {
    private McbLHAirconSlave mLhDev;

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        if (dev instanceof McbLHAirconSlave) {
            mLhDev = (McbLHAirconSlave) dev;
        }
        // A non-matching device keeps the previously stored one, so this stays true once any
        // heater was set.
        return mLhDev != null;
    }

    @Override
    protected void refreshDevPageUi() {
        boolean on = mLhDev.getPower();
        setTitleName(on ? AcUiUtil.parseTempDesc(mLhDev.getTemp()) : AcUiUtil.parsePowerDesc(false));
        setCenterRid(R.drawable.bsvw_colorful_short_power,
                on ? R.drawable.bsvw_shape_state_round_blue : CommonAirconProvider.getProvider().getModeOffShapeRid(),
                -1);
    }

    @Override
    protected boolean onClickCenter() {
        boolean on = !mLhDev.getPower();
        // The local state changes only after the command returns 0, so the redraw shows the new
        // power at once; on failure the old state is redrawn.
        if (mLhDev.setPower(on) == 0) {
            mLhDev.changeLocalPower(on);
            showShortMsgTips(ThemeManager.getString(on ? R.string.cmac_power_on : R.string.cmac_power_off));
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return true;
    }
}
