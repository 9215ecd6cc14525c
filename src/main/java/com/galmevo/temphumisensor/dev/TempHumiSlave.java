/*
 * Wraps one TempHumiInfo as a gateway sub-device for the device list and the control page. Each
 * getter reads the digest, common info, current reading or history from the info. When the info or
 * its reading is missing, a getter falls back to null, 0 or Byte.MAX_VALUE. getMajorDesc and
 * getMajorColorRid show the common status first and show the reading only when no status applies.
 * hasAlarm drives parseAlarm through a low-battery check. Alarm type texts and notification
 * messages go through TempHumiHelper. The device has no quick controls, and its default action
 * opens the control fragment.
 */
package com.galmevo.temphumisensor.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.temphumisensor.R;
import com.galmevo.temphumisensor.data.ClibChartData;
import com.galmevo.temphumisensor.data.TempHumiInfo;
import com.galmevo.temphumisensor.helper.TempHumiHelper;
import com.galmevo.temphumisensor.ui.TempHumiControlFragment;
import com.galmevo.wukit.data.ClibDevDigest;

/**
 * Temperature/humidity sub-device: current temperature, humidity, battery and the last 24 hours' curve; alarm texts come from {@link TempHumiHelper}.
 */
public class TempHumiSlave extends MacbeeSlave implements CommAlarmNotifyInterface {
    /** No reading */
    private static final byte INVALID_VALUE = Byte.MAX_VALUE;

    /**
     * The same object passed to super; every getter null-checks it.
     */
    private TempHumiInfo mInfo;

    public TempHumiSlave(TempHumiInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when the info or its common info is absent.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.TEMP_HUMI;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.SENSOR_TEMP_HUM;
    }

    @Override
    public int getIconRid() {
        return R.drawable.tmhm_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.tmhm_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.tmhm_dev_name;
    }

    @Override
    public String branchId() {
        // All unbound sub-devices share sUnBindBranchId instead of the fixed branch id.
        return isUnBound() ? sUnBindBranchId : "branch.TempHumiSlave";
    }

    public boolean isTempValid() {
        return mInfo != null && mInfo.mTempHumi != null && mInfo.mTempHumi.mTemp != INVALID_VALUE;
    }

    /**
     * @return current temperature (Celsius), Byte.MAX_VALUE without a reading
     */
    public float getCurrentTemp() {
        // The byte widens to float, so a missing reading comes back as 127.0; callers compare
        // against INVALID_VALUE or use isTempValid.
        return mInfo != null && mInfo.mTempHumi != null ? mInfo.mTempHumi.mTemp : INVALID_VALUE;
    }

    /**
     * @return current humidity (%), Byte.MAX_VALUE without a reading
     */
    public float getCurrentHumi() {
        return mInfo != null && mInfo.mTempHumi != null ? mInfo.mTempHumi.mHumi : INVALID_VALUE;
    }

    public byte getBattery() {
        return mInfo != null && mInfo.mTempHumi != null ? mInfo.mTempHumi.mBattery : 0;
    }

    /**
     * @return temperature and humidity of the last 24 hours, index 0 newest, null without data
     */
    public ClibChartData[] getHisDatas() {
        return mInfo != null ? mInfo.mHisDatas : null;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // online: current temperature and humidity; else the common state such as offline
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A non-zero string resource means a common state applies, and it takes priority over any
        // reading.
        int status = getCommDevStatusRes(false);
        if (status != 0) {
            ssb.append(ThemeManager.getString(status));
        } else if (isTempValid()) {
            // Example: with status 0, temperature 23 and humidity 45, the text is
            // getCentTempDesc(23.0) followed by " | 45%".
            ssb.append(UiUtils.TempHum.getCentTempDesc(getCurrentTemp()));
            // Humidity is appended only when it is valid, cast to int so that it prints without a
            // decimal.
            if (getCurrentHumi() != INVALID_VALUE) {
                ssb.append(" | ").append(String.valueOf((int) getCurrentHumi())).append("%");
            }
        } else {
            // Reached when there is no status text and no valid temperature.
            ssb.append(ThemeManager.getString(R.string.bsvw_comm_online));
        }
        return ssb;
    }

    @Override
    public int getMajorColorRid() {
        int colorRid = getCommDevStatusRes(true);
        // Falls back to the main colour when no status colour applies.
        return colorRid != 0 ? colorRid : R.color.comm_main;
    }

    @Override
    public int getDevAttr() {
        // a read-only sensor, nothing to control quickly
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // Every attribute change returns 0 without acting.
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // 17: edit (rename, unbind)
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean makeDefaultAction) {
        if (makeDefaultAction) {
            TempHumiControlFragment.showThisPage(context, getHandle());
            return true;
        }
        // Without the default action it returns false and opens nothing.
        return false;
    }

    @Override
    public int hasAlarm() {
        // alarm on low battery
        if (checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery())) {
            return 2;
        }
        return 0;
    }

    @Nullable
    @Override
    public String parseAlarm(int alarmMask) {
        // The mask is not read; the text depends only on hasAlarm, so the low-battery text is the
        // only one.
        if (hasAlarm() != 0) {
            return ThemeManager.getString(R.string.bsvw_comm_alarm_power);
        }
        return null;
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object extra) {
        return TempHumiHelper.parseAlarmType(alarmType);
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return TempHumiHelper.getSupportAlarmType();
    }

    @Nullable
    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // Without alarm info, msg stays null, yet a message that opens the control page is still
        // built.
        String msg = null;
        if (mInfo != null && mInfo.mCommAlarmInfo != null) {
            msg = TempHumiHelper.parseAlarmMsg(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo);
        }
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(msg).setGotoPage(TempHumiControlFragment.class);
        return builder.create();
    }
}
