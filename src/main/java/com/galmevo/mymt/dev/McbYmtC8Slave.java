/*
 * Wraps one C8 fresh-air slave on a Macbee gateway. The McbYmtC8Info passed in at construction
 * supplies the status, timer, alarm and shortcut data that the getters read, and most getters fall
 * back to null, 0 or a default when that info or its status is missing. Status values feed the
 * description and icon methods used for display. Control goes the other way, through
 * ctrlYmtC8Aircon into the native layer. Helpers for detail info, settings and timer extras are
 * created lazily on first request and are refreshed with the current handle or status on every
 * call.
 */
package com.galmevo.mymt.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mymt.R;
import com.galmevo.mymt.data.ClibYmtC8Stat;
import com.galmevo.mymt.data.McbYmtC8Info;
import com.galmevo.mymt.helper.McbYmtC8Util;
import com.galmevo.mymt.impl.McbYmtC8DetailInfoImpl;
import com.galmevo.mymt.impl.McbYmtC8DevSettingImpl;
import com.galmevo.mymt.impl.McbYmtC8ShortcutPowerImpl;
import com.galmevo.mymt.impl.McbYmtC8TimerExtraImpl;
import com.galmevo.mymt.impl.McbYmtC8TimerParser;
import com.galmevo.mymt.ui.McbYmtC8DevShortFragment;
import com.galmevo.mymt.ui.McbYmtC8TabFragment;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>C8 新风从设备</p>
 *
 */
public class McbYmtC8Slave extends MacbeeSlave implements CommAlarmNotifyInterface,
        LauncherInterface, CommPushNotifyInterface, TimerDev, SceneDev,
        ShortcutPowerInterface {
    /** 中央空调 */
    public static final int DEV_TYPE_CENTER_AIR = 1;
    /** 地暖 */
    public static final int DEV_TYPE_FLOOR = 2;
    /** 新风 */
    public static final int DEV_TYPE_FRESH_AIR = 3;
    /** 多类型 */
    public static final int DEV_TYPE_MULTI = 4;

    /**
     * The one alarm type this device declares: getSupportAlarmType lists it, getSwipeActions sets
     * its bit and parseAlarmType turns it into the filter-needs-cleaning text.
     */
    private static final int ALARM_TYPE_CLEAN_NET = 0x11;

    /**
     * Holds the same object given to the superclass constructor, kept with its concrete type so
     * the C8 status, timer and alarm fields can be read directly; readers check it for null before
     * use.
     */
    private McbYmtC8Info mInfo;
    /**
     * Created on the first call to getDetailInfoInterface and reused after that.
     */
    private McbYmtC8DetailInfoImpl mMcbDetailInfoImpl;
    /**
     * A single instance reused by getSwipeActions, so a caller that keeps an earlier result sees
     * it cleared and refilled on the next call.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    /** 默认设备设置功能实现 */
    protected DefaultDevSettingImpl mDevSettingImpl = null;
    /** 定时拓展功能实现 */
    private McbYmtC8TimerExtraImpl mTimerExtraImpl = null;

    public McbYmtC8Slave(McbYmtC8Info info) {
        super(info);
        mInfo = info;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo == null ? null : mInfo.mDigest;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.YMT_FRESH_AIR_C8;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_YMT_C8;
    }

    /**
     * 获取开关参数
     * @return 开关是否打开
     */
    public boolean getPower() {
        // Returns false when the info or its status is missing, so a true result also means both
        // are non-null; getModeIconRids relies on this.
        return mInfo != null && mInfo.mYmtStat != null && mInfo.mYmtStat.isOnOff();
    }

    /**
     * 开机时显示新风模式及设定的 PM2.5
     *
     * @return 文字状态栏数据
     */
    @Override
    @Nullable
    public CharSequence getExtraDesc() {
        // Offline devices use the base text. When the device is on, the result is the fresh-mode
        // label, followed by the set PM2.5 and its unit only if the measured room PM2.5 passes
        // isVaildData. When it is off or has no status, the base text is used.
        if(!isOnline()) return super.getExtraDesc();
        ClibYmtC8Stat airconStat = getAirconStat();
        if(airconStat != null && airconStat.isOnOff()) {
            StringBuilder sb = new StringBuilder();
            sb.append(ThemeManager.getString(R.string.mymt_mode_fresh));
            if(McbYmtC8Util.isVaildData(getRoomPm25())) {
                sb.append(" ");
                sb.append(String.valueOf(airconStat.getSettingPm25()));
                sb.append(ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit));
            }
            return sb;
        }
        return super.getExtraDesc();
    }

    /**
     * 在主描述后附加室内 PM2.5
     */
    @Override
    public SpannableStringBuilder getLabelDesc(Context ctx) {
        // Starts from getMajorDesc. When the room PM2.5 is both supported and valid, it appends
        // four spaces, the indoor label, the raw reading and the unit.
        SpannableStringBuilder ssb = getMajorDesc(ctx);
        if (McbYmtC8Util.getXfSupportPm25(getRoomPm25()) && McbYmtC8Util.isVaildData(getRoomPm25())) {
            ssb.append("    ").append(ThemeManager.getString(R.string.mymt_fresh_air_indoor));
            ssb.append(String.valueOf(getRoomPm25())).append(
                    ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit));
        }
        return ssb;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context ctx) {
        // A nonzero status resource from the base class wins and is shown alone. With zero: no
        // status gives the online text, power off gives the off text, and power on gives the
        // fresh-mode label. With a valid room reading, a space, the set PM2.5 and the unit follow
        // the label; with an invalid reading the label is returned without a unit.
        int devStatusRes = getCommDevStatusRes(false);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if(devStatusRes == 0) {
            ClibYmtC8Stat airconStat = getAirconStat();
            if(airconStat != null) {
                if(airconStat.isOnOff()) {
                    ssb.append(ThemeManager.getString(R.string.mymt_mode_fresh));
                    if(!McbYmtC8Util.isVaildData(getRoomPm25())) {
                        return ssb;
                    }
                    ssb.append(" ").append(String.valueOf(airconStat.getSettingPm25()));
                    devStatusRes = R.string.mymt_fresh_air_pm25_unit;
                } else {
                    devStatusRes = R.string.cmac_power_off;
                }
            } else {
                devStatusRes = R.string.bsvw_comm_online;
            }
        }
        ssb.append(ThemeManager.getString(devStatusRes));
        return ssb;
    }

    @Override
    public SpannableStringBuilder getMinorDesc(Context ctx) {
        // Returns null, so no line is shown, when the data is invalid or the room PM2.5 is
        // unsupported or invalid. Otherwise the reading is formatted with "0.#", so 35 becomes
        // "35", and is shown with the unit beside the room-temperature drawable.
        if(!checkDataValid() || !McbYmtC8Util.getXfSupportPm25(getRoomPm25())
                || !McbYmtC8Util.isVaildData(getRoomPm25())) {
            return null;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(SysUtils.Format.formatFloat("0.#", getRoomPm25()))
                .append(ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit));
        return CommAirconModule.generateCustomText(R.drawable.bsvw_ic_disp_roomtemp, ssb.toString());
    }

    @Override
    @NonNull
    public CharSequence getShortDesc() {
        // Follows the same status order as getMajorDesc but yields only the on, off or online
        // words. getShortDevStatusRes(true) then supplies the colour that tints the whole text.
        int devStatusRes = getShortDevStatusRes(false);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if(devStatusRes == 0) {
            ClibYmtC8Stat airconStat = getAirconStat();
            if(airconStat != null) {
                if(airconStat.isOnOff()) {
                    devStatusRes = R.string.cmac_power_on;
                } else {
                    devStatusRes = R.string.cmac_power_off;
                }
            } else {
                devStatusRes = R.string.bsvw_comm_online;
            }
        }
        //按状态给文字着色
        ssb.append(ThemeManager.getString(devStatusRes));
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true))),
                            0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public int getMajorColorRid() {
        // A zero status colour falls back to the main theme colour.
        int resId = getCommDevStatusRes(true);
        return resId == 0 ? R.color.comm_main : resId;
    }

    @DrawableRes
    private int getLauncherIcon() {
        // Only the fresh-air UI type has a launcher drawable; any other type yields 0. In this
        // class getDevUiType returns DEV_TYPE_FRESH_AIR.
        int center_id = 0;
        switch (getDevUiType()) {
            case DEV_TYPE_FRESH_AIR: {
                center_id = R.drawable.mymt_ic_launcher_fresh_air_drawable;
                break;
            }
        }
        return center_id;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mymt_dev_icon_fresh_air;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mymt_dev_ic_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mymt_colorful_dev_icon_air;
    }

    @Override
    public int getNameRid() {
        return R.string.mymt_dev_name_fresh_air;
    }

    /**
     * 是否为新风设备
     *
     * @return true：是
     */
    public boolean isXfDev() {
        return true;
    }

    @Nullable
    @Override
    public int[] getModeIconRids() {
        // A true result from getPower guarantees that mInfo and mYmtStat are non-null before the
        // fan speed is read; in any other state no mode icon is returned.
        if(getShortDevStatusRes(false) == 0 && getPower()) {
            return parseFanIcon(mInfo.mYmtStat.mFanSpeed);
        }
        return null;
    }

    @Override
    public String branchId() {
        // Same literal as McbYmtC8BranchDev.sBranchId.
        return "branch.McbYmtC8Slave";
    }

    @Nullable
    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        //存在告警信息时提示过滤网需要清洗
        if(mInfo != null && mInfo.mCommAlarmInfo != null) {
            NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
            builder.setHandle(getHandle())
                    .setGotoPage(McbYmtC8TabFragment.class)
                    .setGotoTabItemName(ThemeManager.getString(R.string.bsvw_tab_control_panel))
                    .setMsg(ThemeManager.getString(R.string.ymac_filter_need_clean));
            return builder.create();
        }
        return null;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        if(mInfo != null) {
            return mInfo.mCommonInfo;
        }
        return null;
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        // Builds a message pointing to the control-panel tab on every call, with no check of
        // device state.
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setHandle(getHandle())
                .setGotoPage(McbYmtC8TabFragment.class)
                .setGotoTabItemName(ThemeManager.getString(R.string.bsvw_tab_control_panel));
        return builder.create();
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object extra) {
        // Only ALARM_TYPE_CLEAN_NET maps to text. Every other type gives null, and the extra
        // argument is ignored.
        int convertAlarmType = ALARM_TYPE_CLEAN_NET;
        if (alarmType == convertAlarmType) {
            return ThemeManager.getString(R.string.ymac_filter_need_clean);

        }
        return null;
    }

    @Nullable
    @Override
    public String parseAlarm(int alarmType) {
        return null;
    }

    @Override
    public int hasAlarm() {
        return 0;
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return new int[]{ ALARM_TYPE_CLEAN_NET };
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Clearing first leaves only the clean-net bit set after each call.
        mSwipeBitSet.clear();
        mSwipeBitSet.set(ALARM_TYPE_CLEAN_NET);
        return mSwipeBitSet;
    }

    @Override
    public boolean gotoControlPage(Context ctx, boolean needReadStatus) {
        // Opens the tab page only when a status read is requested, and records the open through
        // the analysis agent first. A false result tells the caller that nothing was opened.
        if (needReadStatus) {
            // 打开控制界面
            UserAnalysisAgent.Dev.ymtThermost(ctx);
            McbYmtC8TabFragment.showThisPage(ctx, getHandle());
            return true;
        }
        return false;
    }

    public int getDevUiType() {
        return DEV_TYPE_FRESH_AIR;
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    public List<Byte> getMode() {
        List<Byte> mode = new ArrayList<>();
        // The list holds the single value 5, which both getModeDescs and getModeNext read.
        mode.add((byte) 5);
        return mode;
    }

    @NonNull
    public List<String> getModeDescs() {
        List<String> modes = new ArrayList<>();
        List<Byte> mode = getMode();
        // Each mode byte becomes its text through McbYmtC8Util.parseModeDesc, in list order.
        for (int i = 0; i < mode.size(); i++) {
            modes.add(McbYmtC8Util.parseModeDesc(mode.get(i)));
        }
        return modes;
    }

    /**
     * 获取下一个模式
     *
     * @param currentMode 当前模式
     * @return 下一个模式值
     */
    public byte getModeNext(byte currentMode) {
        List<Byte> mode = getMode();
        // Returns the entry after currentMode, or the first entry when currentMode is last or
        // absent; an empty list gives 0. With the single-entry list [5], any input returns 5.
        if(mode == null || mode.size() == 0) return 0;
        Byte nextMode = mode.get(0);
        for (int i = 0; i < mode.size(); i++) {
            // The Byte is unboxed for the comparison, so values match by number. The ++i moves to
            // the following index; if that runs past the end, the loop finishes with the first
            // entry kept.
            if(mode.get(i) == currentMode) {
                if(mode.size() > ++i) {
                    nextMode = mode.get(i);
                    break;
                }
            }
        }
        return nextMode;
    }


    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        if (show) {
            Bundle args = new Bundle();
            // The fragment receives the device handle under the key "bf.k.handle"; hiding is
            // passed to the base class.
            args.putInt("bf.k.handle", getHandle());
            McbYmtC8DevShortFragment.showThisPage(fragment, args, McbYmtC8DevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    @Override
    public void createLauncher(@NonNull String name) {
        // The launcher entry carries the device serial and the icon from getLauncherIcon;
        // loadLauncher reopens the control page with a status read.
        LauncherHelper helper = new LauncherHelper(name, getLauncherIcon(),
                new LauncherHelper.Builder().setDeviceSn(getSn()));
        LauncherHelper.showCreateToast(helper.create());
    }

    @Override
    public void loadLauncher(Context context) {
        gotoControlPage(context, true);
    }

    public boolean supportShortcutPower() {
        return mInfo != null && mInfo.mIsSupportShortcutPower;
    }

    @Nullable
    public ClibShortcutPower getShortcutPower() {
        return mInfo == null ? null : mInfo.mShortcutPower;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // Builds a new wrapper on every call, unlike the helpers that are cached in fields.
        return new McbYmtC8ShortcutPowerImpl(this);
    }

    @Override
    public SceneDevJson getSceneData() {
        // Returns null unless both the master and the status exist. When the device is on, the
        // config lists onoff 1, the fan speed and the set PM2.5; when it is off, it lists only
        // onoff 0. The serial pair is the master's serial followed by this slave's.
        Master master = getMaster();
        ClibYmtC8Stat airconStat = getAirconStat();
        SceneDevJson sceneDevJson = null;
        if (master != null && airconStat != null) {
            sceneDevJson = new SceneDevJson();
            sceneDevJson.setDeviceName("smart_fresh_air");
            sceneDevJson.setSn(master.getSn(), getSn());
            sceneDevJson.setConfigs(airconStat.isOnOff() ? new JSONObject[] {
                    SceneDevJson.buildConfig("onoff", 1),
                    SceneDevJson.buildConfig("wind", airconStat.getFanSpeed()),
                    SceneDevJson.buildConfig("pm2.5_detection", airconStat.getSettingPm25()),
            } : new JSONObject[] {
                    SceneDevJson.buildConfig("onoff", 0),
            });
        }
        return sceneDevJson;
    }

    public int ctrlYmtC8Aircon(byte ctrlType, short value) {
        // Sends the command through the native call for this handle and converts the native result
        // with KitRs.clibRsMap. It then logs the handle, action, value and mapped code at error
        // level before returning the code.
        int errCode = McbYmtC8Info.jniCtrlYmtC8(getHandle(), ctrlType, value);
        errCode = KitRs.clibRsMap(errCode);
        Log.Clib.e("ctrlYmtC8Aircon handle:" + getHandle()
                + ",action:" + ctrlType + ", value:" + value + "-----ret:" + errCode);
        return errCode;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when there is no common info.
        if(mInfo != null && mInfo.mCommonInfo != null) {
            return mInfo.mCommonInfo.getMasterHandle();
        }
        return 0;
    }

    @Override
    public int getDevAttr() {
        // Encodes power as 1 for on and 2 for off, and 0 when there is no status; ctrlDevAttr
        // accepts the same 1 and 2 codes.
        ClibYmtC8Stat airconStat = getAirconStat();
        if (airconStat != null) {
            return airconStat.isOnOff() ? 1 : 2;
        }
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int extra) {
        short value;
        // attr 1 sends value 1 and attr 2 sends value 0, both with control type 100. Any other
        // attr returns -1 without sending anything.
        switch (attr) {
            case 1:
                value = 1;
                break;
            case 2:
                value = 0;
                break;
            default:
                return -1;
        }

        // 100：开关控制
        return ctrlYmtC8Aircon((byte) 100, value);
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        // Created once, then refreshed with the device type and filter-clean flag on each call.
        // When there is no status, the previous values stay.
        if (mMcbDetailInfoImpl == null) {
            mMcbDetailInfoImpl = new McbYmtC8DetailInfoImpl(this);
        }
        ClibYmtC8Stat airconStat = getAirconStat();
        if (airconStat != null) {
            mMcbDetailInfoImpl.setTypeClean(airconStat.mDevType, airconStat.mFilterClean);
        }
        return mMcbDetailInfoImpl;
    }

    @Nullable
    public ClibYmtC8Stat getAirconStat() {
        return mInfo != null ? mInfo.mYmtStat : null;
    }

    private short getRoomPm25() {
        ClibYmtC8Stat clibYmtC8Stat = getAirconStat();
        // Returns 0 when there is no status.
        return clibYmtC8Stat != null ? clibYmtC8Stat.getRoomPm25() : 0;
    }

    public static int[] parseFanIcon(byte fan) {
        int fanRes;
        // Speed 2 maps to the middle icon and 3 to the high icon. Every other value, including 0
        // and 1, gets the low icon. The result is a one-element array.
        switch (fan) {
            case 2:
                fanRes = R.drawable.cmac_colorful_ic_wind_mid;
                break;
            case 3:
                fanRes = R.drawable.cmac_colorful_ic_wind_hi;
                break;
            default:
                fanRes = R.drawable.cmac_colorful_ic_wind_low;
        }

        return new int[] { fanRes };
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created once; the handle is set again on each call so it matches the current device
        // handle.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new McbYmtC8DevSettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // Follows the same lazy pattern as getDevSettingInterface, with the handle refreshed on
        // each call.
        if (mTimerExtraImpl == null) {
            mTimerExtraImpl = new McbYmtC8TimerExtraImpl();
        }
        mTimerExtraImpl.setHandle(getHandle());
        return mTimerExtraImpl;
    }

    @Override
    public TimerInterface getTimerInterface() {
        // Returns null when there is no timer info. Otherwise the info object is updated in place
        // with the handle, and with the digest's ext type if a digest exists, before it is
        // returned.
        if (mInfo == null || mInfo.mYmtTimerInfo == null) {
            return null;
        }
        mInfo.mYmtTimerInfo.setDevHandle(getHandle());
        ClibDevDigest digest = mInfo.getDigest();
        if (digest != null) {
            mInfo.mYmtTimerInfo.setExtType(digest.getExttype());
        }
        return mInfo.mYmtTimerInfo;
    }

    @Override
    public TimerUiParser getTimerParser() {
        // PM2.5 support stays true when the UI type differs or the status is missing. Otherwise
        // the room reading must be both supported and valid, so an invalid reading gives false.
        boolean supportPm25 = true;
        if (getDevUiType() == DEV_TYPE_FRESH_AIR && mInfo != null && mInfo.mYmtStat != null) {
            supportPm25 = McbYmtC8Util.getXfSupportPm25(mInfo.mYmtStat.getRoomPm25()) &&
                          McbYmtC8Util.isVaildData(mInfo.mYmtStat.getRoomPm25());
        }
        return new McbYmtC8TimerParser(supportPm25);
    }
}
