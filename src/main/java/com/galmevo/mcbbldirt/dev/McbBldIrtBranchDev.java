/*
 * Groups McbBldIrtSlave devices under one branch, shown with the gateway icon.
 */
package com.galmevo.mcbbldirt.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mcbbldirt.R;

/**
 * A group of IR repeaters.
 */
public class McbBldIrtBranchDev extends BranchDev<McbBldIrtSlave> {

    @Override
    public int getIconRid() {
        return R.drawable.bld_ic_dev_gw;
    }
}
