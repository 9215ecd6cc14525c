/*
 * Group entry for L12LockSlave devices: sBranchId matches what a bound L12LockSlave returns from
 * branchId, and it supplies a group name, an icon and description type 2.
 */
package com.galmevo.htllock.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.htllock.R;

public class L12LockBranchSlave extends BranchDev<L12LockSlave> {

    public static final String sBranchId = "branch.L12LockSlave";

    @Override
    public int getNameRid() {
        return R.string.hlck_l12_lock_group_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.hlck_dev_icon_group;
    }

    @Override
    public int getDescType() {
        return 2;
    }
}
