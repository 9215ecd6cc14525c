/*
 * Models one gas sensor sub-device on top of HmSensorSlave, supplying its fixed name, icons, sort
 * rank, slave type and the single alarm type it supports. The notification and push messages built
 * here both point at GasSensorTabFragment. The navigation methods open that same page for control
 * and for history. branchId picks the grouping entry: a fixed unbind id for unbound sensors, and
 * GasSensorBranchSlave.sBranchId otherwise.
 */
package com.galmevo.gassensor.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.gassensor.R;
import com.galmevo.gassensor.ui.GasSensorTabFragment;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.mcbgw.McbSlaveType;

public class GasSensorSlave extends HmSensorSlave {
	public GasSensorSlave(HmSensorInfo sensorInfo) {
		super(sensorInfo);
	}
	
	@Override
	public int getNameRid() {
		// 燃气传感器默认名称
		return R.string.gasr_dev_name;
	}

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // When mInfo is null the text is null, but a message naming this device and the target
        // page is still returned.
        String content = mInfo != null ? ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo) : null;
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(content).setGotoPage(GasSensorTabFragment.class);
        return builder.create();
    }

    @Override
    @Nullable
    public PushMessage getCommPushNotifyMessage() {
        // No message text is set here; only the device and the page to open are given to the
        // builder.
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setGotoPage(GasSensorTabFragment.class);
        return builder.create();
    }

	@Override
	public int getIconRid() {
		// 燃气传感器图标
		return R.drawable.gasr_dev_ic;
	}

	@Override
	public int getIconRidInGwPage() {
		// 燃气传感器添加到网关图标
		return R.drawable.gasr_dev_ic_in_gw;
	}

    @Override
    @NonNull
    public DevRanks getDevRank() {
        // 燃气传感器设备排序等级
        return DevRanks.SENSOR_GAS;
    }

    @Override
	@NonNull
	public McbSlaveType getSlaveType() {
		// 燃气传感器的子设备类型
		return McbSlaveType.GAS_SENSOR;
	}


	@Override
	public String branchId() {
        // Unbound sensors report the fixed unbind branch id instead of the gas branch id.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
		return GasSensorBranchSlave.sBranchId;
	}


    /**
     * 支持的报警类型
     * @return
     */
    @Override
    @Nullable
    public int[] getSupportAlarmType(){
        //该设备支持燃气报警类型
        return new int[]{14};
    }

    @Override
    public int getSmallIconRid() {
        // 彩色图标
        return R.drawable.gasr_colorful_dev_ic;
    }

	@Override
	public boolean gotoControlPage(Context from, boolean isTabPage) {
		// 点击燃气传感器图标跳转到控制页面
		if (isTabPage && isOnline() && isDataValid()) {
			// Reached only from a tab page with the device online and its data valid; otherwise
			// false is returned and no page opens.
			UserAnalysisAgent.Dev.mcbGas(from);
			GasSensorTabFragment.showThisPage(from, getHandle(), false);
			return true;
		}
		
		return false;
	}


    @Override
    public boolean gotoHisRecdPage(Context from, ClibMcbHisRecdItem hisRecdItem) {
        // Ignores hisRecdItem, opens the same page with true as the last argument, and always
        // reports the request as handled.
        GasSensorTabFragment.showThisPage(from, getHandle(), true);
        return true;
    }
}
