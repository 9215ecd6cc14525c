/*
 * Device object for a CO sensor slave built on HmSensorSlave. It picks a branch by bound state and
 * supplies the CO rank, slave type, icons and name. Control, alarm notifications, push messages
 * and history records all lead to CoSensorTabFragment. The last argument to showThisPage is false
 * when opening control and true when opening from a history record.
 */
package com.galmevo.cosensor.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.cosensor.R;
import com.galmevo.cosensor.ui.CoSensorTabFragment;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.mcbgw.McbSlaveType;

/**
 * 一氧化碳检测仪的数据对象
 *
 */
public class CoSensorSlave extends HmSensorSlave {
    public CoSensorSlave(HmSensorInfo hmSensorInfo) {
        super(hmSensorInfo);
    }

    @Override
    public String branchId() {
        // Unbound sensors share the common unbind branch; bound ones use CoSensorBranchSlave.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        } else {
            return CoSensorBranchSlave.sBranchId;
        }
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SENSOR_CO;
    }

    @Override
    public int getIconRid() {
        return R.drawable.cosr_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.cosr_dev_ic_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.cosr_colorful_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.cosr_dev_name;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.CO_SENSOR;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needOnline) {
        // Opens the page only when the caller asks for an online check and the device is online
        // with valid data; with needOnline false it returns false without opening anything.
        if (needOnline && isOnline() && isDataValid()) {
            UserAnalysisAgent.Dev.mcbCo(context);
            CoSensorTabFragment.showThisPage(context, getHandle(), false);
            return true;
        }
        return false;
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // Without info the message text stays null, but a notification targeting the tab page is
        // still built.
        String desc = null;
        if (null != mInfo) {
            desc = ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo);
        }
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(desc).setGotoPage(CoSensorTabFragment.class);
        return builder.create();
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setGotoPage(CoSensorTabFragment.class);
        return builder.create();
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem hisRecdItem) {
        // The record item is not inspected: every record opens the same page with true as the last
        // argument, and the method always reports the request as handled.
        CoSensorTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }
}
