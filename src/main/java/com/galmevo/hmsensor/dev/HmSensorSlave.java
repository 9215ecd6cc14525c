/*
 * Wraps one HmSensorInfo so the app can show and use an alarm sensor. Every state getter reads the
 * same info object the base class was built with, and each one checks for null. hasAlarm and
 * parseAlarm put the sensor alarm ahead of low battery. Notification, push and page jumps all lead
 * to HmSensorTabFragment, which is given this device's handle. The settings implementation,
 * history UI and history parser are each made on first use and then reused.
 */
package com.galmevo.hmsensor.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.hmsensor.R;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.impl.HmSensor60SettingImpl;
import com.galmevo.hmsensor.impl.HmSensorHisRecdParser;
import com.galmevo.hmsensor.ui.HmSensorTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;

/**
 * Alarm sensor sub-device: alarm state, battery, history and settings. The gas and CO sensors add their own names, icons and pages.
 */
public class HmSensorSlave extends MacbeeSlave implements CommAlarmNotifyInterface,
        HistoryRecordDev<ClibMcbHisRecdItem>, CommPushNotifyInterface {
    /**
     * The same object passed to super; it can be null, so each reader checks it before use.
     */
    protected HmSensorInfo mInfo;
    /**
     * Filled on first call of getHisRecdItemParser; protected so subclasses can read or preset it.
     */
    protected IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser = null;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI = null;
    /**
     * Made once; getDevSettingInterface sets its handle again on every call.
     */
    private DefaultDevSettingImpl mDevSettingImpl = null;

    public HmSensorSlave(HmSensorInfo sensorInfo) {
        super(sensorInfo);
        mInfo = sensorInfo;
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
        // 0 when the info or its common part is missing.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    /**
     * Whether the sensor data is valid
     */
    public boolean isDataValid() {
        // A present mCommonInfo is taken as the sign that sensor data has arrived; isAlarm and
        // getBattery depend on this check.
        return mInfo != null && mInfo.mCommonInfo != null;
    }

    /**
     * Whether the alarm is on
     */
    public boolean isAlarm() {
        return isDataValid() && mInfo.mAlarm == 1;
    }

    /**
     * Battery level, 0 when the data is not valid
     */
    public byte getBattery() {
        return isDataValid() ? mInfo.mBattery : 0;
    }

    @Override
    public int hasAlarm() {
        // The sensor alarm wins over low battery: mAlarm == 1 with a low battery gives 1, and a
        // low battery alone gives 2. Without valid data the result is 0.
        if (checkDataValid()) {
            if (isAlarm()) {
                return 1;
            } else if (UiUtils.Dev.isLowPowerAlarm(getBattery())) {
                return 2;
            }
        }
        return 0;
    }

    @Nullable
    @Override
    public String parseAlarm(int maxLen) {
        // Text version of hasAlarm, checked in the same order. It returns null when there is no
        // alarm or no valid data.
        if (!checkDataValid()) {
            return null;
        }
        if (isAlarm()) {
            return ThemeManager.getString(R.string.hmsr_history_alarm_desc);
        }
        if (UiUtils.Dev.isLowPowerAlarm(getBattery())) {
            return ThemeManager.getString(R.string.bsvw_comm_alarm_power);
        }
        return null;
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object ext) {
        // Only alarmType picks the text; ext is not read.
        return ClibAlarm.parseCommAlarmType(alarmType);
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        // A new array is built on each call, so callers can change it without affecting later
        // calls.
        return new int[]{10, 14};
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // content is null when mInfo is null, but the message is still built and still opens the
        // tab page.
        String content = mInfo != null ? ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo) : null;
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(content).setGotoPage(HmSensorTabFragment.class);
        return builder.create();
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setGotoPage(HmSensorTabFragment.class);
        return builder.create();
    }

    @Override
    public int getNameRid() {
        return R.string.hmsr_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.hmsr_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.hmsr_dev_ic_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.hmsr_colorful_dev_ic;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SENSOR_SMOKE;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.HM_SENSOR;
    }

    @Override
    public String branchId() {
        // Unbound sensors go under sUnBindBranchId; bound ones under the id declared in
        // HmSensorBranchSlave.
        if (isUnBound()) {
            return sUnBindBranchId;
        }
        return HmSensorBranchSlave.sBranchId;
    }

    @Override
    public int getDevAttr() {
        // No device attributes; ctrlDevAttr below ignores its arguments and returns 0.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int val) {
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Only bit 17 is set, so exactly one swipe action is offered.
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getMajorColorRid() {
        // A nonzero common status resource is used as the colour; 0 means there is no common
        // status, and R.color.comm_main is used instead.
        int status = getCommDevStatusRes(true);
        return status == 0 ? R.color.comm_main : status;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int status = getCommDevStatusRes(false);
        // With no common status, the text falls back to the alarm or safe title. The whole text
        // then takes the colour from getMajorColorRid.
        if (status == 0) {
            status = isAlarm() ? R.string.hmsr_history_alarm_title : R.string.hmsr_history_safe_title;
        }
        ssb.append(ThemeManager.getString(status));
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // Same fallback as getMajorDesc, but starting from the short status resource and with no
        // colour span.
        int status = getShortDevStatusRes(false);
        if (status == 0) {
            status = isAlarm() ? R.string.hmsr_history_alarm_title : R.string.hmsr_history_safe_title;
        }
        return ThemeManager.getString(status);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            // HmSensor60SettingImpl is made on first call; the handle is reapplied each time so it
            // matches this device's current handle.
            mDevSettingImpl = new HmSensor60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        if (mHisRecdUI == null) {
            // Made once per slave for history data of type MCB_DETECT.
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false,
                    HisRecdDataType.MCB_DETECT);
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // Lookup in two steps: the cached field first, then the agent's cache for this handle. If
        // both are empty, a new HmSensorHisRecdParser is made and saved in the agent, so later
        // lookups by the same handle reuse it.
        if (null == mHisRecdParser) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
        }
        if (null == mHisRecdParser) {
            mHisRecdParser = new HmSensorHisRecdParser();
            HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
        }
        return mHisRecdParser;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public boolean gotoControlPage(Context from, boolean isTabPage) {
        // The page opens only from a tab page, when the device is online and has valid data.
        // Otherwise this returns false and opens nothing.
        if (isTabPage && isOnline() && isDataValid()) {
            HmSensorTabFragment.showThisPage(from, getHandle(), false);
            return true;
        }
        return false;
    }

    @Override
    public boolean gotoHisRecdPage(Context from, ClibMcbHisRecdItem hisRecdItem) {
        // Always opens the tab page with the history tab selected; the record itself is not read.
        HmSensorTabFragment.showThisPage(from, getHandle(), true);
        return true;
    }
}
