package com.galmevo.hmsensor.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.hmsensor.R;

/**
 * Branch of the alarm sensors; each sensor's branch adds its icon.
 */
public class HmSensorBranchSlave extends BranchDev<HmSensorSlave> {
    /** Branch id HmSensorSlave returns once bound */
    public static final String sBranchId = "branch.HmSensorSlave";

    @Override
    public int getIconRid() {
        return R.drawable.hmsr_dev_ic_group;
    }
}
