package com.galmevo.hmsensor.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.hmsensor.R;

/**
 * 报警类传感器的分支设备，各传感器的分支在此基础上给出图标。
 */
public class HmSensorBranchSlave extends BranchDev<HmSensorSlave> {
    /** HmSensorSlave 绑定后返回的分支id */
    public static final String sBranchId = "branch.HmSensorSlave";

    @Override
    public int getIconRid() {
        return R.drawable.hmsr_dev_ic_group;
    }
}
