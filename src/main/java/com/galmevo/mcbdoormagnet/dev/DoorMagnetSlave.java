/*
 * Wraps a door-magnet sub-device's info object, which the library fills, and presents its state
 * through the app's device, alarm, push, history and page interfaces. Every state reader goes
 * through mInfo and then mDoorMagnet with null checks, so missing data reads as door closed,
 * disarmed and battery 0. hasAlarm and parseAlarm share one rule: with valid data, armed-and-open
 * outranks low battery. Arming goes through ctrlGuardState, which ctrlDevAttr also reaches. The
 * setting object, the history UI and the history parser are each created on first use and then
 * kept in fields.
 */
package com.galmevo.mcbdoormagnet.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.data.ClibDoorMagnet;
import com.galmevo.mcbdoormagnet.data.DoorMagnetInfo;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetShortFragment;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * Door magnet sub-device: door open/closed, armed/disarmed, battery.
 */
public class DoorMagnetSlave extends MacbeeSlave implements IDoorMagnetCtrl, CommAlarmNotifyInterface,
        HistoryRecordDev<ClibMcbHisRecdItem>, CommPushNotifyInterface {
    /** Sub-device common control: arm/disarm, value 1 or 0 */
    private static final byte TYPE_CTRL_GUARD = 1;

    /**
     * Set once in the constructor and never replaced; all getters null-check it, so a null info
     * gives null, false or 0 results instead of exceptions.
     */
    private DoorMagnetInfo mInfo;
    private DefaultDevSettingImpl mDevSettingImpl = null;
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser = null;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI = null;

    public DoorMagnetSlave(DoorMagnetInfo info) {
        super(info);
        // Kept as DoorMagnetInfo so the door-magnet fields can be read directly.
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
        // Returns 0 when either the info or its common info is missing.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    /**
     * Door magnet state, null without data
     */
    @Nullable
    public ClibDoorMagnet getDoorMagnet() {
        return mInfo != null ? mInfo.mDoorMagnet : null;
    }

    @Nullable
    public ClibMcbAlarmInfo getAlarmInfo() {
        return mInfo != null ? mInfo.mAlarmInfo : null;
    }

    @Nullable
    public ClibMcbCommAlarmInfo getCommAlarmInfo() {
        return mInfo != null ? mInfo.mCommAlarmInfo : null;
    }

    /**
     * With no door-magnet data the door counts as closed, and isGuardState likewise reports
     * disarmed.
     */
    public boolean isDoorOpen() {
        ClibDoorMagnet magnet = getDoorMagnet();
        return magnet != null && magnet.isDoorOpen();
    }

    public boolean isGuardState() {
        ClibDoorMagnet magnet = getDoorMagnet();
        return magnet != null && magnet.isGuard();
    }

    /**
     * Returns 0 when there is no door-magnet data, which the low-power check then judges like any
     * other battery value.
     */
    public byte getBattery() {
        ClibDoorMagnet magnet = getDoorMagnet();
        return magnet != null ? magnet.getBattery() : 0;
    }

    @Override
    public int ctrlGuardState(boolean guard) {
        // Sends a common control of type TYPE_CTRL_GUARD with value 1 to arm or 0 to disarm, and
        // maps the library result through KitRs.clibRsMap.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(), (byte) 0, (byte) 0, TYPE_CTRL_GUARD,
                guard ? (byte) 1 : (byte) 0));
    }

    @Override
    public int hasAlarm() {
        // Returns 1 for armed-and-open, 2 for low battery and 0 otherwise. Armed, open and low
        // battery together give 1. Invalid data gives 0 whatever the state.
        if (checkDataValid()) {
            if (isGuardState() && isDoorOpen()) {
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
        if (!checkDataValid()) {
            return null;
        }
        // Checks run in the same order as hasAlarm, so the text matches the code that hasAlarm
        // reports.
        if (isGuardState() && isDoorOpen()) {
            return ThemeManager.getString(R.string.drmg_door_magnet_open);
        }
        if (UiUtils.Dev.isLowPowerAlarm(getBattery())) {
            return ThemeManager.getString(R.string.bsvw_comm_alarm_power);
        }
        return null;
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object ext) {
        return ClibAlarm.parseCommAlarmType(alarmType);
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        // A new array is built on each call, so callers may change it freely.
        return new int[]{8, 9, 10, 11, 12};
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // Content is null when there is no info; a message is still built, and it leads to
        // DoorMagnetTabFragment.
        String content = mInfo != null ? ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo) : null;
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(content).setGotoPage(DoorMagnetTabFragment.class);
        return builder.create();
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setHandle(getHandle()).setGotoPage(DoorMagnetTabFragment.class);
        return builder.create();
    }

    @Override
    public int getNameRid() {
        return R.string.drmg_device_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.drmg_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.drmg_dev_ic_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.drmg_colorful_dev_ic;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SMART_MAGNET;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.DOOR_MAGNET;
    }

    @Override
    public String branchId() {
        // Unbound devices share sUnBindBranchId instead of the door-magnet branch id.
        if (isUnBound()) {
            return sUnBindBranchId;
        }
        return "branch.DoorMagnetSlave";
    }

    @Override
    public int getDevAttr() {
        // Gives 4 while armed and 8 otherwise, the same values ctrlDevAttr takes.
        return isGuardState() ? 4 : 8;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int val) {
        // Attribute 0x04 arms and 0x08 disarms; val is not read. Any other attribute sends nothing
        // and returns -2.
        switch (attr) {
            case 0x04:
                return ctrlGuardState(true);
            case 0x08:
                return ctrlGuardState(false);
            default:
                break;
        }
        return -2;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getMajorColorRid() {
        // A status of 0 falls back to comm_main; any non-zero status is used directly as the color
        // resource.
        int status = getCommDevStatusRes(true);
        return status == 0 ? R.color.comm_main : status;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A non-zero status replaces the whole text. With status 0, an open, armed door shows the
        // open string, " | ", then the defence string.
        int status = getCommDevStatusRes(false);
        if (status == 0) {
            ssb.append(ThemeManager.getString(isDoorOpen() ? R.string.bsvw_comm_door_open : R.string.bsvw_comm_door_close))
                    .append(" | ")
                    .append(ThemeManager.getString(isGuardState() ? R.string.bsvw_swipe_menu_defence
                            : R.string.bsvw_swipe_menu_offence));
        } else {
            ssb.append(ThemeManager.getString(status));
        }
        // The span covers the full text and takes its color from getMajorColorRid, which asks for
        // the status with true rather than false.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // Unlike getMajorDesc, the fallback shows only the door state, not the guard state.
        int status = getShortDevStatusRes(false);
        if (status == 0) {
            status = isDoorOpen() ? R.string.bsvw_comm_door_open : R.string.bsvw_comm_door_close;
        }
        return ThemeManager.getString(status);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created once and then reused.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new Default60DevSettingImpl();
        }
        // The handle is set again on every call, so the cached object is given the current handle
        // before each use.
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        // Built once on first use, for MCB_DETECT records of this handle.
        if (mHisRecdUI == null) {
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false,
                    HisRecdDataType.MCB_DETECT);
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // First looks for a parser already stored in HistoryRecordAgent for this handle, so all
        // users of that handle share one instance.
        if (mHisRecdParser == null) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new CommMcbHisRecdParser();
                // A new CommMcbHisRecdParser is made only when none is registered, and it is
                // stored so later lookups find it.
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // Needs control enabled, the device online and door data present. The analysis event is
        // logged before the page opens, and false leaves the caller to handle the tap.
        if (ctrlEn && isOnline() && getDoorMagnet() != null) {
            UserAnalysisAgent.Dev.mcbDoorMagnet(context);
            DoorMagnetTabFragment.showThisPage(context, getHandle(), false);
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean ctrlEn) {
        // Uses checkDataValid rather than the online check; when that or the door data fails, the
        // choice goes to MacbeeSlave.
        if (checkDataValid() && getDoorMagnet() != null) {
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), DoorMagnetShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, ctrlEn);
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // Opens the same tab page as gotoControlPage but with the flag true, and always reports
        // the tap handled.
        DoorMagnetTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }
}
