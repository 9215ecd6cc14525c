/*
 * Group entry that collects bound HtlLockSlave devices: its sBranchId is the value
 * HtlLockSlave.branchId returns, and it supplies the group icon and description type 2.
 */
package com.galmevo.htllock.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.htllock.R;

public class HtlLockBranchSlave extends BranchDev<HtlLockSlave> {

    public static final String sBranchId = "branch.HtlLockSlave";

    @Override
    public int getIconRid() {
        return R.drawable.hlck_dev_icon_group;
    }

    @Override
    public int getDescType() {
        return 2;
    }
}
