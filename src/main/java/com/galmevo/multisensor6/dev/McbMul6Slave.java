/*
 * Six-in-one sensor sub-device. It serves readings from McbMul6Info's state and alarms, and lazily
 * creates history UI and parser objects. A major line shows status or temperature and humidity,
 * and a low battery alarm is raised. It opens the tab page or, when the info has an IR state, an
 * aircon shortcut page. buildIrrtSlave wraps the same info in a McbMul6IrrtSlave for that aircon
 * control.
 */
package com.galmevo.multisensor6.dev;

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
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.BaseMcbHisRecdUIImpl;
import com.galmevo.history.data.ClibTmGHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.multisensor6.impl.McbMul6HisRecdParser;
import com.galmevo.multisensor6.impl.Mul6SensorHelper;
import com.galmevo.multisensor6.ui.McbMul6DevShortFragment;
import com.galmevo.multisensor6.ui.McbMul6TabFragment;
import com.galmevo.wukit.data.ClibDevDigest;

/**
 * Six-in-one sensor sub-device: temperature, humidity, PM2.5, CO2 and other readings and alarms;
 * with IR it is also an aircon remote ({@link #buildIrrtSlave()}).
 */
public class McbMul6Slave extends MacbeeSlave
        implements CommAlarmNotifyInterface, TmGHistoryRecordDev<ClibTmGHisRecdItem> {
    /**
     * Protected so McbMul6IrrtSlave reads the same info, including mIrStat.
     */
    protected McbMul6Info mInfo;
    /**
     * Both history helpers start null and are created on first request, then reused.
     */
    private IHisRecdUI<ClibTmGHisRecdItem> mHisRecdUI = null;
    private IHisRecdParser<ClibTmGHisRecdItem> mHisRecdParser = null;

    public McbMul6Slave(McbMul6Info info) {
        super(info);
        mInfo = info;
    }

    /**
     * @return the IR aircon control device, null without an IR state
     */
    @Nullable
    public McbMul6IrrtSlave buildIrrtSlave() {
        // Each call makes a new remote over the shared info. Null means no IR state, which is the
        // test showControlPage relies on.
        return mInfo != null && mInfo.mIrStat != null ? new McbMul6IrrtSlave(mInfo) : null;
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
        // 0 when the info or its common info is missing.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_MUL6;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.MUL_6IN1;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mul6_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mul6_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.mul6_dev_name;
    }

    @Override
    public String branchId() {
        // Unbound devices share the common unbound branch id; bound ones use this class's own id.
        return isUnBound() ? sUnBindBranchId : "branch.McbMul6Slave";
    }

    @Nullable
    public McbMul6Stat getDevStat() {
        return mInfo != null ? mInfo.getDevStat() : null;
    }

    public byte getBattery() {
        // A missing state gives battery 0.
        return getDevStat() != null ? getDevStat().mBattery : 0;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // Online: temperature and humidity; else the common state (offline...)
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A nonzero status resource means a status text (offline and the like) wins over readings.
        // Online with a state of temp 25 and humi 60 gives those two texts joined by " | ".
        int status = getCommDevStatusRes(false);
        McbMul6Stat stat = getDevStat();
        if (status != 0) {
            ssb.append(ThemeManager.getString(status));
        } else if (stat != null) {
            ssb.append(UiUtils.TempHum.getCentTempDesc(stat.mTemp)).append(" | ")
                    .append(UiUtils.TempHum.getHumDesc(stat.mHumi));
        } else {
            ssb.append(ThemeManager.getString(R.string.bsvw_comm_online));
        }
        return ssb;
    }

    @Override
    public int getMajorColorRid() {
        int colorRid = getCommDevStatusRes(true);
        // Falls back to the main color when no status color applies.
        return colorRid != 0 ? colorRid : R.color.comm_main;
    }

    @Override
    public int getDevAttr() {
        // This device exposes no attributes, and ctrlDevAttr below does nothing and returns 0.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // 17: edit (rename, unbind)
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    /**
     * Shortcut page: the aircon power page when it has IR
     */
    @Override
    public boolean showControlPage(BaseFragment fragment, boolean ctrlEn) {
        // Only devices with an IR state get the aircon shortcut page. The wrapper is built from
        // the handle and createData is called before the page is shown. Others use the parent's
        // page.
        if (buildIrrtSlave() != null) {
            McbMul6IrrtSlave.AcShortImpl wrapper = new McbMul6IrrtSlave.AcShortImpl(getHandle());
            wrapper.createData();
            McbMul6DevShortFragment.showThisPage(fragment, wrapper);
            return true;
        }
        return super.showControlPage(fragment, ctrlEn);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // Always opens the tab page without preselecting history and reports the request handled.
        McbMul6TabFragment.showThisPage(context, getHandle(), false);
        return true;
    }

    /* ------------------------------ alarms ------------------------------ */

    @Override
    public int hasAlarm() {
        // Alarm on low battery
        if (checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery())) {
            // Low battery is the only alarm checked. It returns 2 when the data is valid and the
            // battery is low, and 0 otherwise, including when the data is invalid.
            return 2;
        }
        return 0;
    }

    @Nullable
    @Override
    public String parseAlarm(int alarmMask) {
        // The mask is ignored, so any alarm yields the battery alarm text.
        if (hasAlarm() != 0) {
            return ThemeManager.getString(R.string.bsvw_comm_alarm_power);
        }
        return null;
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object extra) {
        return Mul6SensorHelper.parseAlarmType(alarmType);
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return Mul6SensorHelper.getSupportAlarmTypes();
    }

    @Nullable
    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        String msg = null;
        // Without common alarm info msg stays null, but a message that opens the tab page is still
        // built and returned.
        if (mInfo != null && mInfo.mCommAlarmInfo != null) {
            msg = Mul6SensorHelper.parseAlarmMsg(String.valueOf(mInfo.mCommAlarmInfo.mValue),
                    mInfo.mCommAlarmInfo);
        }
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(msg).setGotoPage(McbMul6TabFragment.class);
        return builder.create();
    }

    /* ------------------------------ history ------------------------------ */

    @Override
    public IHisRecdUI<ClibTmGHisRecdItem> getHisRecdUiInterface() {
        // Created once per slave with this device's handle and serial number, then reused on later
        // calls.
        if (mHisRecdUI == null) {
            // V2 history: summary event 1285, record event 1286
            mHisRecdUI = new BaseMcbHisRecdUIImpl<ClibTmGHisRecdItem>(getHandle(),
                    ClibTmGHisRecdItem.class, getSn(), new ClibTmGHisRecdInfo(), "hook.history.",
                    1285, 1286) { };
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibTmGHisRecdItem> getHisRecdItemParser() {
        if (mHisRecdParser == null) {
            // Parsers are shared per handle through HistoryRecordAgent. An existing one is reused;
            // otherwise a new one is made and saved, so later slaves for the same handle get the
            // same parser.
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new McbMul6HisRecdParser(getHandle());
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    @Override
    public Class<ClibTmGHisRecdItem> getHisItemClass() {
        return ClibTmGHisRecdItem.class;
    }
}
