/*
 * Variant of CoSensorSlave for the Wuan CO sensor. It inherits that class's control, notification
 * and history-page behavior while swapping branch, icons and slave type. It also supplies a
 * history record parser that is looked up, or created, per device handle.
 */
package com.galmevo.cosensor.dev;

import android.support.annotation.NonNull;

import com.galmevo.cosensor.R;
import com.galmevo.cosensor.impl.CoWuanSensorHisRecdParser;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.mcbgw.McbSlaveType;

/**
 * 五昂技术一氧化碳检测仪的数据对象
 *
 */
public class CoWuanSensorSlave extends CoSensorSlave {
    public CoWuanSensorSlave(HmSensorInfo hmSensorInfo) {
        super(hmSensorInfo);
    }

    @Override
    public String branchId() {
        // Unbound sensors fall into the shared unbind branch, the same as in CoSensorSlave.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        } else {
            return CoWuanSensorBranchSlave.sBranchId;
        }
    }

    @Override
    public int getIconRid() {
        return R.drawable.cosr_wuan_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.cosr_wuan_dev_ic_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.cosr_wuan_colorful_dev_ic;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.CO_WUAN_SENSOR;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // The cached field is checked first, then HistoryRecordAgent's store for this handle. Only
        // when both are empty is a CoWuanSensorHisRecdParser created and saved under the handle,
        // so a later lookup by the same handle finds it.
        if (null == mHisRecdParser) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
        }

        if (null == mHisRecdParser) {
            mHisRecdParser = new CoWuanSensorHisRecdParser();
            HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
        }

        return mHisRecdParser;
    }
}
