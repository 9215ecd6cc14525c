/*
 * Declares the branch for C8 fresh-air slaves; its id is the same literal McbYmtC8Slave.branchId
 * returns, the icon is the fresh-air group drawable and the name comes from the base class.
 */
package com.galmevo.mymt.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mymt.R;

/**
 * C8 新风分支设备
 */
public class McbYmtC8BranchDev extends BranchDev<McbYmtC8Slave> {

    /** C8 分支设备 ID */
    public static final String sBranchId = "branch.McbYmtC8Slave";

    @Override
    public String branchId() {
        return sBranchId;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mymt_dev_group_icon_fresh_air;
    }

    @Override
    public int getNameRid() {
        return super.getNameRid();
    }
}
