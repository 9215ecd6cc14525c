/*
 * Models a four-sensor slave device on a gateway, wrapping a McbMul4Info cast from the device info
 * given to the constructor. Alarm state comes from that info's detect fields. getAlarmStringRes
 * picks a single label by priority for the icon color and status text, while parseAlarm lists
 * every active alarm. The threshold setters all call one native method with a type code and map
 * its result through KitRs. History, settings and notification hooks either create and cache
 * helper objects or build messages that open McbMul4TabFragment.
 */
package com.galmevo.mul4.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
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
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mul4.R;
import com.galmevo.mul4.data.McbMul4Info;
import com.galmevo.mul4.ui.McbMul4TabFragment;
import com.galmevo.mul4.ui.impl.McbMul460SettingImpl;
import com.galmevo.mul4.ui.impl.McbMul4HisRecdParser;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbMul4Slave extends MacbeeSlave
        implements CommAlarmNotifyInterface, HistoryRecordDev<ClibMcbHisRecdItem>,
        CommPushNotifyInterface {

    /**
     * Branch ID that branchId returns for a bound device.
     */
    public final static String BRANCH_MCB_MUL4 = "branch.McbMul4";

    private McbMul4Info mMul4Info;
    private DefaultDevSettingImpl mDevSettingImpl;
    /**
     * Reused bit set returned by getSwipeActions. Callers get the same instance each time,
     * refilled on every call.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    // 历史记录
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser = null;
    /**
     * Both history helpers are created on first request and then cached for the life of this
     * object.
     */
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI = null;

    public McbMul4Slave(DevInfoInterface devInfo) {
        super(devInfo);
        // The cast requires devInfo to be a McbMul4Info; a non-null object of any other type
        // throws ClassCastException here.
        mMul4Info = (McbMul4Info) devInfo;
    }

    public McbMul4Info getMul4Info() {
        return mMul4Info;
    }

    /**
     * Native threshold call shared by the four setters below. They pass type codes 3, 1, 2 and 0,
     * and use 0 as max where only one value is given.
     */
    public static native int jniMutiDetectorSetThreshold(int handle, int type, int min, int max);

    /**
     * CO2浓度阈值设置
     */
    public int co2DetectSetThreshold(int alarm) {
        // Sends type 3 with alarm as min and 0 as max. KitRs.clibRsMap translates the raw native
        // result.
        return KitRs.clibRsMap(jniMutiDetectorSetThreshold(getHandle(), 3, alarm, 0));
    }

    /**
     * 噪音阈值设置
     */
    public int noiseDetectSetThreshold(int diff) {
        // Same native call with type 1, passing the single diff value as min.
        return KitRs.clibRsMap(jniMutiDetectorSetThreshold(getHandle(), 1, diff, 0));
    }

    /**
     * 湿度阈值设置
     */
    public int humDetectSetThreshold(int min, int max) {
        // Type 2 takes both bounds unchanged; for example, min 30 and max 70 are sent as 30 and
        // 70.
        return KitRs.clibRsMap(jniMutiDetectorSetThreshold(getHandle(), 2, min, max));
    }

    /**
     * 温度阈值设置
     */
    public int tempDetectSetThreshold(int min, int max) {
        // Type 0 with both bounds, in the same order as humDetectSetThreshold.
        return KitRs.clibRsMap(jniMutiDetectorSetThreshold(getHandle(), 0, min, max));
    }

    @Override
    public EnhBitSet getSwipeActions() {
        if (mSwipeBitSet == null) {
            mSwipeBitSet = new EnhBitSet();
        }

        // Clearing first means a bit set by an earlier call does not remain once the device
        // becomes bound.
        mSwipeBitSet.clear();

        ClibMcbCommInfo comm = getCommMcbInfo();

        if (comm != null) {
            // Only an unbound device gets bit 17. A bound device, or missing common info, yields
            // an empty set.
            if (!comm.isBindingStat()) {
                mSwipeBitSet.set(17);
            }
        }

        return mSwipeBitSet;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int val) {
        // Attribute control is not handled for this device; every call returns -1.
        return -1;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.MUL_4IN1;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int getMasterHandle() {
        ClibMcbCommInfo mcbInfo = getCommMcbInfo();
        // Returns 0 when there is no common info to read the master handle from.
        return mcbInfo != null ? mcbInfo.getMasterHandle() : 0;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mMul4Info != null ? mMul4Info.mDigest : null;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isOtherPage) {
        // 跳转到控制界面
        if (isOtherPage) {
            // 增加用户行为分析
            UserAnalysisAgent.Dev.mcbMul4in1(context);
            // Navigation and the analytics event happen only when isOtherPage is true. The flag is
            // returned unchanged, so false means nothing was done.
            McbMul4TabFragment.showThisPage(context, getHandle(), false);
        }
        return isOtherPage;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem recd) {
        // The record is not read. The same page opens with true as its third argument, where
        // gotoControlPage passes false.
        McbMul4TabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        if (mHisRecdParser == null) {
            // A parser already registered for this handle in HistoryRecordAgent is reused.
            // Otherwise a new one is created and registered so later lookups for the handle share
            // it.
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new McbMul4HisRecdParser();
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        // 创建默认的历史记录
        if (mHisRecdUI == null) {
            // Both flags fall back to false when mMul4Info is null. The UI is built once, for the
            // handle current at that moment.
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(),
                    mMul4Info != null && mMul4Info.isSupportMacbeeV2(),
                    mMul4Info != null && mMul4Info.isSupportHisIndex(),
                    HisRecdDataType.MCB_BODY);
        }
        return mHisRecdUI;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new McbMul460SettingImpl();
        }
        // The handle is set on every call, so the cached settings object follows the current
        // handle even though it was created earlier.
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    /**
     * Returns the label of the first active alarm, checked in the order temperature, humidity,
     * noise, CO2. It returns 0 when nothing is active or the info is null. A detect value of 1
     * selects the high label and 2 the low one; for example, mDetectTemp 0 and mDetectHumi 2 gives
     * the low-humidity string.
     */
    private int getAlarmStringRes() {
        McbMul4Info mul4Info = getMul4Info();
        if (mul4Info != null) {
            if (mul4Info.mDetectTemp == 1) {
                return R.string.mul4_alarm_temp_high;
            }
            if (mul4Info.mDetectTemp == 2) {
                return R.string.mul4_alarm_temp_low;
            }

            if (mul4Info.mDetectHumi == 1) {
                return R.string.mul4_alarm_hum_high;
            }
            if (mul4Info.mDetectHumi == 2) {
                return R.string.mul4_alarm_hum_low;
            }

            if (mul4Info.mDetectNoise == 1) {
                return R.string.mul4_alarm_noise;
            }

            if (mul4Info.mDetectCo2 == 1) {
                return R.string.mul4_alarm_co2;
            }
        }

        return 0;
    }

    private boolean isAlarming() {
        // Unlike hasAlarm, this does not consult checkDataValid.
        return getAlarmStringRes() != 0;
    }

    @Override
    public int getIconColorRid() {
        // The icon is red only when the device is online and an alarm label exists; otherwise the
        // base class color is used.
        if (isOnline() && isAlarming()) {
            return R.color.comm_red;
        }
        return super.getIconColorRid();
    }

    @Override
    public int getIconRid() {
        return R.drawable.mul4_ic_dev;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mul4_ic_dev;
    }

    @Override
    public int getMajorColorRid() {
        return R.color.comm_main;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder retVal = new SpannableStringBuilder();

        String desc;
        int descColor;

        // A nonzero status resource from getCommDevStatusRes(false) is shown as it is. A result of
        // 0 leads to the alarm text or the online text.
        int resId = getCommDevStatusRes(false);
        if (resId == 0) {
            boolean isAlarming = isAlarming();
            desc = ThemeManager.getString(isAlarming ? getAlarmStringRes()
                    : R.string.bsvw_comm_online);

            // resId is reused here to hold a color resource. It is red while alarming, and
            // otherwise the status color from getCommDevStatusRes(true).
            resId = isAlarming ? R.color.comm_red : getCommDevStatusRes(true);
            descColor = ThemeManager.getColor(resId);
        } else {
            desc = ThemeManager.getString(resId);
            descColor = ThemeManager.getColor(getCommDevStatusRes(true));
        }

        retVal.append(desc);
        // The color span covers the whole description, from index 0 to its length.
        retVal.setSpan(new ForegroundColorSpan(descColor), 0, desc.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        return retVal;
    }

    @Override
    public int hasAlarm() {
        // Returns 1 only when the data is valid and at least one detect field is active; otherwise
        // 0.
        return checkDataValid() && getAlarmStringRes() != 0 ? 1 : 0;
    }

    @Nullable
    @Override
    public String parseAlarm(int dispWidth) {
        int resId;
        McbMul4Info info = getMul4Info();
        if (!checkDataValid() || info == null) {
            return null;
        }

        StringBuilder retVal = new StringBuilder();
        int alarmCount = 0;
        // Temperature and humidity each add at most one line, because their high and low cases are
        // exclusive branches. Noise and CO2 add one each, so there are at most four lines.
        if (info.mDetectTemp == 1) {
            resId = R.string.mul4_alarm_temp_high;
            retVal.append(ThemeManager.getString(resId)).append("\n");
            alarmCount++;
        } else if (info.mDetectTemp == 2) {
            resId = R.string.mul4_alarm_temp_low;
            retVal.append(ThemeManager.getString(resId)).append("\n");
            alarmCount++;
        }

        if (info.mDetectHumi == 1) {
            resId = R.string.mul4_alarm_hum_high;
            retVal.append(ThemeManager.getString(resId)).append("\n");
            alarmCount++;
        } else if (info.mDetectHumi == 2) {
            resId = R.string.mul4_alarm_hum_low;
            retVal.append(ThemeManager.getString(resId)).append("\n");
            alarmCount++;
        }

        if (info.mDetectNoise == 1) {
            resId = R.string.mul4_alarm_noise;
            retVal.append(ThemeManager.getString(resId)).append("\n");
            alarmCount++;
        }

        if (info.mDetectCo2 == 1) {
            resId = R.string.mul4_alarm_co2;
            retVal.append(ThemeManager.getString(resId)).append("\n");
            alarmCount++;
        }

        // When the alarms fit within dispWidth, the trailing newline is cut and the lines are
        // returned. For example, mDetectTemp 1 and mDetectNoise 1 give two lines, which are
        // returned when dispWidth is 2 or more; dispWidth 1 gives the multi-alarm string instead.
        if (alarmCount > 0 && alarmCount <= dispWidth) {
            retVal.setLength(retVal.length() - 1);
            return retVal.toString();
        } else if (alarmCount > 0){
            return ThemeManager.getString(R.string.bsvw_comm_alarm_multi);
        }

        // Reached only when no alarm is active.
        return null;
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        String msg = null;
        if (mMul4Info != null) {
            // An unknown alarm type yields an empty string from the helper, and the empty check
            // below turns it into null. A null mMul4Info leads to the same null result.
            msg = McbMul4AlarmHelper.getJd4in1AlarmMsg(UiUtils.Dev.getDevShowName(this), mMul4Info.mCommAlarmInfo);
        }
        if (SysUtils.Text.isEmpty(msg)) {
            return null;
        }

        NotificationMessage.Builder msgDsp = new NotificationMessage.Builder(this);
        // The notification opens McbMul4TabFragment at the tab named by the history record string.
        msgDsp.setMsg(msg)
                .setGotoPage(McbMul4TabFragment.class)
                .setGotoTabItemName(ThemeManager.getString(R.string.bsvw_tab_history_record));
        return msgDsp.create();
    }

    @Override
    public int getNameRid() {
        return R.string.mul4_dev_name;
    }

    @Nullable
    @Override
    public String parseAlarmType(int type, Object param) {
        return McbMul4AlarmHelper.parseAlarmType(type, param);
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_MUL4;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        if (mMul4Info != null) {
            return mMul4Info.mCommonInfo;
        }
        return null;
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return McbMul4AlarmHelper.getSupportAlarmType();
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        // No message text is set here; the builder gets only the handle, the target page and the
        // history tab.
        PushMessage.Builder msgDsp = new PushMessage.Builder(this);
        msgDsp.setHandle(getHandle())
                .setGotoPage(McbMul4TabFragment.class)
                .setGotoTabItemName(ThemeManager.getString(R.string.bsvw_tab_history_record));
        return msgDsp.create();
    }

    @Override
    public String branchId() {
        // An unbound device reports the generic unbound branch instead of BRANCH_MCB_MUL4.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return BRANCH_MCB_MUL4;
    }
}
