/*
 * Branch type for bridged door locks, keyed by MCB_BLD_LOCK and shown with the group drawable.
 * McbBldLockModule.run registers one instance under this key.
 */
package com.galmevo.bldlock.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.bldlock.R;

/**
 * 门锁节点类型
 *
 */
public class McbBldLockBranch extends BranchDev<McbBldLockSlave> {

    /** 桥连门锁节点类型。*/
    public static final String MCB_BLD_LOCK = "branch.BldLockSlave";

    @Override
    public String branchId() {
        return MCB_BLD_LOCK;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bldl_dev_icon_group;
    }
}
