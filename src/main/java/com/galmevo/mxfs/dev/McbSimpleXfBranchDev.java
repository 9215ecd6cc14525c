/*
 * Declares the branch that groups fresh-air slaves under the id McbSimpleXfSlave.branchId returns.
 * It uses its own group icon and the parent's name resource.
 */
package com.galmevo.mxfs.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mxfs.R;

public class McbSimpleXfBranchDev extends BranchDev<McbSimpleXfSlave> {

    public final static String sBranchId = "branch.McbSimpleYmtSlave";

    @Override
    public String branchId() {
        return sBranchId;
    }

    @Override
    public int getNameRid() {
        return super.getNameRid();
    }

    @Override
    public int getIconRid() {
        return R.drawable.mxfs_dev_group_icon_fresh_air;
    }
}
