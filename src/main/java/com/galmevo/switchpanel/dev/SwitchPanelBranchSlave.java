/*
 * Treats a group of switch panels as one panel. Reads, meaning panel state, brand check and road
 * names, come from the prime device. Every command loops over the whole device list. Each command
 * method starts at -1 and switches to 0 once any member succeeds, and it still sends to the
 * remaining members. With no prime device the reads return null or false.
 */
package com.galmevo.switchpanel.dev;

import android.support.annotation.Nullable;

import com.galmevo.base.api.BranchDev;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.ClibSwitchPanel;

import java.util.List;

/**
 * 开关面板分组：状态取主设备的，命令发给组内所有面板，任一成功即返回成功
 */
public class SwitchPanelBranchSlave extends BranchDev<SwitchPanelSlave> implements ISwitchPanelCtrl {
    /**
     * This is the key under which SwitchPanelModule.run registers this branch type.
     */
    public static final String sBranchId = "branch.SwitchPanel";

    @Override
    public int getIconRid() {
        return R.drawable.swpn_dev_ic;
    }

    @Nullable
    @Override
    public ClibSwitchPanel getWitchPanel() {
        return mPrimeDev != null ? mPrimeDev.getWitchPanel() : null;
    }

    @Override
    public boolean isYsSlave() {
        return mPrimeDev != null && mPrimeDev.isYsSlave();
    }

    @Override
    public int controlSwitchPanel(byte onOff) {
        // Example: three panels returning -1, 0 and -1 give 0; an empty list gives -1.
        int ret = -1;
        for (SwitchPanelSlave slave : getDevList()) {
            if (slave.controlSwitchPanel(onOff) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    @Override
    public int controlSwitchPanel(byte onOff, boolean modeType) {
        int ret = -1;
        for (SwitchPanelSlave slave : getDevList()) {
            if (slave.controlSwitchPanel(onOff, modeType) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    @Override
    public int controlSwitchPanelSingle(byte btnIndex, boolean status) {
        int ret = -1;
        for (SwitchPanelSlave slave : getDevList()) {
            if (slave.controlSwitchPanelSingle(btnIndex, status) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    @Nullable
    @Override
    public String getRoadName(int roadIndex) {
        return mPrimeDev != null ? mPrimeDev.getRoadName(roadIndex) : null;
    }

    @Override
    public int setName(int roadIndex, String name) {
        List<SwitchPanelSlave> devs = getDevList();
        int ret = -1;
        for (SwitchPanelSlave slave : devs) {
            if (slave.setName(roadIndex, name) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    @Override
    public void setIndexEnable(int btnIndex, boolean status) {
        // This only changes local state on each member, so there is no result to merge.
        for (SwitchPanelSlave slave : getDevList()) {
            slave.setIndexEnable(btnIndex, status);
        }
    }
}
