/*
 * Group device that fans each aircon command out to every WukongDev in getDevList through sendAll,
 * each command wrapping one WukongDev call in a Cmd. The group result is 0 if any device returned
 * 0, otherwise -1, which is also the result for an empty group. Shortcut power uses
 * WukongDev.ShortcutImpl over the same device list.
 */
package com.galmevo.wukong.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BranchDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukong.R;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

/**
 * Wukong group: a command goes to every device of the group; any success is a success
 */
public class WukongBranch extends BranchDev<WukongDev> implements AcCtrlInterface, ShortcutPowerInterface {

    @Override
    public int getIconRid() {
        return R.drawable.wukg_ic_dev;
    }

    /** Sends the command to every device of the group */
    private interface Cmd {
        /**
         * Returns that device's own result code; only 0 is treated as success.
         */
        int send(WukongDev dev);
    }

    /**
     * Every device is tried even after a success, and failure codes are not kept. Example: results
     * -1, 0, -3 give 0; results -1, -3 give -1.
     */
    private int sendAll(Cmd cmd) {
        int ret = -1;
        for (WukongDev dev : getDevList()) {
            if (cmd.send(dev) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    @Override
    public int setPower(final boolean on) {
        return sendAll(new Cmd() {
            @Override
            public int send(WukongDev dev) {
                return dev.setPower(on);
            }
        });
    }

    @Override
    public int setMode(final byte mode) {
        return sendAll(new Cmd() {
            @Override
            public int send(WukongDev dev) {
                return dev.setMode(mode);
            }
        });
    }

    @Override
    public int setTemp(final byte temp) {
        return sendAll(new Cmd() {
            @Override
            public int send(WukongDev dev) {
                return dev.setTemp(temp);
            }
        });
    }

    @Override
    public int setWind(final byte wind) {
        return sendAll(new Cmd() {
            @Override
            public int send(WukongDev dev) {
                return dev.setWind(wind);
            }
        });
    }

    @Override
    public int setWindDirect(final byte windDirect) {
        return sendAll(new Cmd() {
            @Override
            public int send(WukongDev dev) {
                return dev.setWindDirect(windDirect);
            }
        });
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new ShortcutImpl copies the group's list as it is at this call.
        return new WukongDev.ShortcutImpl(getDevList());
    }
}
