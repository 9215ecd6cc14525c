/*
 * Group device that sends each air-conditioner command to every McbWukongSlave in its list and
 * offers a shortcut timer built over that same list. Each set method walks the member list, sends
 * the same value to each member, and folds the member results into one return code. The group's
 * icon and description type are fixed values.
 */
package com.galmevo.mnwk.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BranchDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.impl.McbWkShortcutTimerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 分组设备，命令下发到组内所有设备，任一成功即返回成功
 */
public class McbWukongBranch extends BranchDev<McbWukongSlave>
        implements AcCtrlInterface, ShortcutPowerInterface {

    @Override
    public int getIconRid() {
        return R.drawable.mnwk_ic_group;
    }

    @Override
    public int getDescType() {
        return 4;
    }


    // 设置模式命令
    @Override
    public int setMode(byte mode) {
        List<McbWukongSlave> devs = getDevList();
        // Starts at -1, so a missing or empty list, or one where no member returns 0, reports
        // failure.
        int ret = -1;
        if (!SysUtils.Arrays.isEmpty(devs)) {
            for (McbWukongSlave baseDev : devs) {
                // There is no break on success, so every member still gets the command; with
                // members returning -1, 0, -1 the group returns 0.
                if (baseDev.setMode(mode) == 0) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    // 设置开关命令
    @Override
    public int setPower(boolean onOff) {
        // Same fold as setMode: -1 unless at least one member accepted the value.
        int ret = -1;
        List<McbWukongSlave> devs = getDevList();
        if (!SysUtils.Arrays.isEmpty(devs)) {
            for (McbWukongSlave baseDev : devs) {
                if (baseDev.setPower(onOff) == 0) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    // 设置温度命令
    @Override
    public int setTemp(byte temp) {
        int ret = -1;
        List<McbWukongSlave> devs = getDevList();
        if (!SysUtils.Arrays.isEmpty(devs)) {
            for (McbWukongSlave baseDev : devs) {
                if (baseDev.setTemp(temp) == 0) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    // 设置风速命令
    @Override
    public int setWind(byte wind) {
        int ret = -1;
        List<McbWukongSlave> devs = getDevList();
        if (!SysUtils.Arrays.isEmpty(devs)) {
            for (McbWukongSlave baseDev : devs) {
                if (baseDev.setWind(wind) == 0) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    // 设置风向命令
    @Override
    public int setWindDirect(byte wDirection) {
        int ret = -1;
        List<McbWukongSlave> devs = getDevList();
        if (!SysUtils.Arrays.isEmpty(devs)) {
            for (McbWukongSlave baseDev : devs) {
                if (baseDev.setWindDirect(wDirection) == 0) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /**************************************** 快捷定时接口实现  ************************************/
    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new McbWkShortcutTimerImpl is created on every call, wrapping the list that getDevList
        // returns.
        return new McbWkShortcutTimerImpl(getDevList());
    }
}
