/*
 * Controls one acousto-optic alarm behind a gateway and describes it to the UI. Every getter reads
 * the `AcoustoopticAlarmInfo` passed to the constructor and falls back to false, 0 or null when it
 * is missing. Each control call sends the device handle to a native method and maps the result
 * through `KitRs.clibRsMap`. The settings object, the history UI and the history parser are each
 * created on first request and kept. Status colour and text first ask the shared
 * communication-status helper and use the alarm state only when that helper returns 0.
 */
package com.galmevo.acoustoopticalarm.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.data.AcoustoopticAlarmInfo;
import com.galmevo.acoustoopticalarm.impl.AcoustoopticDev60SettingImpl;
import com.galmevo.acoustoopticalarm.impl.AcoustoopticHisRecdParser;
import com.galmevo.acoustoopticalarm.ui.AcoustoopticAlarmTabFragment;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.data.element.LightRgb;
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
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

/**
 * Acousto-optic alarm sub-device: start/stop the alarm, alarm duration and volume.
 */
public class AcoustoopticAlarmSlave extends MacbeeSlave implements HistoryRecordDev<ClibMcbHisRecdItem> {
    private AcoustoopticAlarmInfo mInfo;
    private DefaultDevSettingImpl mDevSettingImpl = null;
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser = null;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI = null;

    public AcoustoopticAlarmSlave(AcoustoopticAlarmInfo info) {
        super(info);
        // Kept as the concrete type so the getters can reach the alarm and light fields that the
        // base class does not know.
        mInfo = info;
    }

    /**
     * The acousto-optic alarm of a handle, null when none or another device
     */
    @Nullable
    public static AcoustoopticAlarmSlave getSlaveByHandle(int handle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        // Returns null both for an unknown handle and for a handle that belongs to another kind of
        // device.
        return dev instanceof AcoustoopticAlarmSlave ? (AcoustoopticAlarmSlave) dev : null;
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

    public boolean isAlarming() {
        return mInfo != null && mInfo.mIsAlarming;
    }

    public boolean isLightOn() {
        return mInfo != null && mInfo.mIsLightOn;
    }

    /** Alarm duration, seconds */
    public int getAlarmDuration() {
        return mInfo != null ? mInfo.mAlarmDuration : 0;
    }

    /** Light mode: 0 plain colour, else a flash scene */
    public byte getLightModeId() {
        return mInfo != null ? mInfo.mLightModeId : 0;
    }

    /** Light colour and brightness, null when not reported */
    @Nullable
    public LightRgb getLightRgb() {
        return mInfo != null ? mInfo.mLightRgb : null;
    }

    /** Turns the light on or off */
    public int ctrlLight(boolean on) {
        return KitRs.clibRsMap(jniCtrlLight(getHandle(), on));
    }

    /** Sets the light's mode and its colour and brightness */
    public int ctrlLightRgb(byte modeId, @NonNull LightRgb rgb) {
        // The native side receives the JNI name of `LightRgb` along with the object, together with
        // the mode byte.
        return KitRs.clibRsMap(jniCtrlLightRgb(getHandle(), modeId, JniUtil.toJniClassName(LightRgb.class), rgb));
    }

    /** Alarm volume level */
    public byte getVolume() {
        return mInfo != null ? mInfo.mVolume : 0;
    }

    /**
     * Starts or stops the alarm
     */
    public int ctrlAlarm(boolean start) {
        return KitRs.clibRsMap(jniCtrlAlarm(getHandle(), start));
    }

    /**
     * Sets the alarm duration (seconds) and volume level
     */
    public int setAlarmConfig(int duration, byte volume) {
        return KitRs.clibRsMap(jniSetAlarmConfig(getHandle(), duration, volume));
    }

    @Override
    public int getNameRid() {
        return R.string.atal_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.atal_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.atal_dev_ic_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.atal_colorful_dev_ic;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SOUND_LIGHT;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.ACOUSTO_OPTIC_ALARM;
    }

    @Override
    public String branchId() {
        // Every unbound device shares `sUnBindBranchId`; only bound ones get this class's branch.
        if (isUnBound()) {
            return sUnBindBranchId;
        }
        return "branch.AcoustoopticAlarmSlave";
    }

    @Override
    public int getDevAttr() {
        // No attributes are exposed, and `ctrlDevAttr` accepts any request and returns 0.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int val) {
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet bitSet = new EnhBitSet();
        // The swipe action set holds only bit 17.
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getMajorColorRid() {
        // A nonzero communication status wins; otherwise the colour is red while alarming and the
        // main colour when idle.
        int status = getCommDevStatusRes(true);
        if (status == 0) {
            status = isAlarming() ? R.color.comm_red : R.color.comm_main;
        }
        return status;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int status = getCommDevStatusRes(false);
        if (status == 0) {
            status = isAlarming() ? R.string.atal_alarming : R.string.atal_alarm_idle;
        }
        ssb.append(ThemeManager.getString(status));
        // The whole text is coloured by `getMajorColorRid`, so text and colour follow the same
        // priority.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // Same choice as `getMajorDesc`, but it uses the short status helper and applies no
        // colour.
        int status = getShortDevStatusRes(false);
        if (status == 0) {
            status = isAlarming() ? R.string.atal_alarming : R.string.atal_alarm_idle;
        }
        return ThemeManager.getString(status);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            // Created only once; the handle is set again on every call so the object always
            // targets this device.
            mDevSettingImpl = new AcoustoopticDev60SettingImpl();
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
            // Built once, with the handle as it is at the first call.
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false,
                    HisRecdDataType.MCB_DETECT);
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        if (mHisRecdParser == null) {
            // The agent's per-handle cache is checked first, so a parser saved earlier for this
            // handle is reused.
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new AcoustoopticHisRecdParser();
                // Saved so that later lookups for the same handle get this same parser.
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
        // Returns false, and opens nothing, when control is disabled or the device is offline.
        if (ctrlEn && isOnline()) {
            AcoustoopticAlarmTabFragment.showThisPage(context, getHandle(), false);
            return true;
        }
        return false;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // `item` is ignored; the tab page opens with the history tab selected.
        AcoustoopticAlarmTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    private static native int jniCtrlAlarm(int handle, boolean start);

    private static native int jniSetAlarmConfig(int handle, int duration, byte volume);

    private static native int jniCtrlLight(int handle, boolean on);

    private static native int jniCtrlLightRgb(int handle, byte modeId, String clsName, LightRgb rgb);
}
