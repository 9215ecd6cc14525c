/*
 * Branch object for CO sensor groups, identified by branch.CoSensorSlave, which a bound
 * CoSensorSlave returns; it only overrides the description type and group icon of
 * HmSensorBranchSlave.
 */
package com.galmevo.cosensor.dev;

import com.galmevo.cosensor.R;
import com.galmevo.hmsensor.dev.HmSensorBranchSlave;

/**
 * 一氧化碳检测仪的分支对象
 *
 */
public class CoSensorBranchSlave extends HmSensorBranchSlave {
    public static final String sBranchId = "branch.CoSensorSlave";

    @Override
    public int getDescType() {
        return 2;
    }

    @Override
    public int getIconRid() {
        return R.drawable.cosr_dev_ic_group;
    }
}
