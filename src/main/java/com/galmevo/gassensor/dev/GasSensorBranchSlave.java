/*
 * Branch entry for grouping gas sensors: it reuses HmSensorBranchSlave and supplies the group icon
 * and description type 2 under the id that GasSensorSlave.branchId returns.
 */
package com.galmevo.gassensor.dev;

import com.galmevo.gassensor.R;
import com.galmevo.hmsensor.dev.HmSensorBranchSlave;

public class GasSensorBranchSlave extends HmSensorBranchSlave{
    public static final String sBranchId = "branch.GasSensorSlave";

    @Override
    public int getIconRid() {
        // 燃气传感器支路设备图标(分组使用)
        return R.drawable.gasr_dev_ic_group;
    }

    @Override
    public int getDescType() {
        return 2;
    }
}
