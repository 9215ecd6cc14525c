/*
 * Controls the heaters of one branch together. Power and temperature loop over mDevList, while
 * mode and the two wind calls do nothing and report 0. The shortcut helper is built fresh over the
 * device list on each request.
 */
package com.galmevo.lhaircon.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BranchDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.impl.McbLHAirconShortcutTimerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

/**
 * Fresh-air floor heater group: a command goes to every device of the group; the result is the
 * first failure, or 0.
 */
public class McbLHAirconBranch extends BranchDev<McbLHAirconSlave> implements AcCtrlInterface {

    @Override
    public String branchId() {
        return McbLHAirconSlave.MCB_LH_BRANCH;
    }

    @Override
    public int getIconRid() {
        return R.drawable.lhac_dev_icon;
    }

    @NonNull
    public ShortcutPowerImpl getShortcutPowerImpl() {
        return new McbLHAirconShortcutTimerImpl(getDevList());
    }

    @Override
    public int setPower(boolean on) {
        int ret = 0;
        for (McbLHAirconSlave slave : mDevList) {
            int r = slave.setPower(on);
            // Keeps the first non-zero result but still sends to the rest; results 0, 2, 3 give 2,
            // and an empty group gives 0.
            ret = ret != 0 ? ret : r;
        }
        return ret;
    }

    @Override
    public int setTemp(byte temp) {
        int ret = 0;
        for (McbLHAirconSlave slave : mDevList) {
            int r = slave.setTemp(temp);
            ret = ret != 0 ? ret : r;
        }
        return ret;
    }

    @Override
    public int setMode(byte mode) {
        return 0;
    }

    @Override
    public int setWind(byte wind) {
        return 0;
    }

    @Override
    public int setWindDirect(byte windDirect) {
        return 0;
    }
}
