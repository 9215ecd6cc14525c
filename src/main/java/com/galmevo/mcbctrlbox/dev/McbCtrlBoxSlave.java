/*
 * Wraps one sub-device record of a gateway (McbCtrlBoxInfo and its ClibCtrlBoxStat) and exposes it
 * to the device list, control pages, timers, speech and scenes. Almost every behaviour branches on
 * mStat.mSwitchInit: 4 is treated as a multi-road switch, 1 or 2 as a curtain motor, and anything
 * else, or a null stat, as unknown. Control methods first write the requested value into the
 * shared stat object and then issue the native command through McbCtrlBoxInfo, mapping its code
 * with KitRs.clibRsMap. Setting and timer helpers are created lazily and re-bound to this device's
 * handle on every fetch, so callers should use them right after getting them.
 */
package com.galmevo.mcbctrlbox.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.mcbctrlbox.impl.McbCtrlBoxDev60SettingImpl;
import com.galmevo.mcbctrlbox.impl.McbCtrlBoxTimerExtraImpl;
import com.galmevo.mcbctrlbox.impl.McbCtrlBoxTimerParser;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxDevShortMotorFragment;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxDevShortRelayFragment;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxModeUnknownFragment;
import com.galmevo.mcbctrlbox.ui.ui60.McbCtrlBoxTab60Fragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.view.span.StateRoundImageSpan;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.dict.DictUtils;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 子设备之电控盒、电机盘管(60)设备类
 * </p>
 */
public class McbCtrlBoxSlave extends MacbeeSlave implements TimerDev, SceneDev, WuSpeechController {
    /** 设备分支名称 */
    public static final String MCB_CTRL_BOX = "branch.CtrlBoxSlave";

    /**
     * May be null; every accessor checks it and falls back to 0, null or -1.
     */
    private McbCtrlBoxInfo mInfo;
    /**
     * Captured once from info.mStat in the constructor; control methods mutate this object
     * directly, so local state reflects the last request even if the native call fails.
     */
    private ClibCtrlBoxStat mStat;
    private DefaultDevSettingImpl mDevSettingImpl = null;
    /**
     * Shared by all instances; volatile so the double-checked locking in getTimerExtraInterface
     * publishes a fully built object.
     */
    private static volatile TimerExtraInterface sTimerExtraImpl;

    public McbCtrlBoxSlave(McbCtrlBoxInfo info) {
        super(info);
        mInfo = info;
        if (mInfo != null){
            mStat = mInfo.mStat;
        }
    }

    @Override
    public String branchId() {
        // An unbound slave reports the generic unbound branch instead of this device's branch.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return MCB_CTRL_BOX;
    }

    public ClibCtrlBoxStat getClibCtrlBoxStat() {
        return mStat;
    }

    /**
     * Returns 0 rather than failing when no info is attached.
     */
    public int getCurtainMaxSupportRmt(){
        if (mInfo != null){
            return mInfo.mMaxRemoteNum;
        }
        return 0;
    }

    public ClibMcbCommRemote[] getCurtainRemotes(){
        if (mInfo != null){
            return mInfo.mMcbRemotes;
        }
        return null;
    }

    // 开关类型: mSwitchInit == 4
    private boolean isSwitchType() {
        if (mStat == null) return false;
        return mStat.mSwitchInit == 4;
    }

    // 窗帘电机类型: mSwitchInit == 1 或 2
    private boolean isCurtainType() {
        if (mStat == null) return false;
        return mStat.mSwitchInit == 1
                || mStat.mSwitchInit == 2;
    }

    /**
     * 获取控制盒子的属性，根据当前开关状态返回开或关。
     *
     * @return 2 表示关，1 表示开，0 表示未知类型。
     */
    @Override
    public int getDevAttr() {
        // Switch type: status 0 means every road is off and maps to 2, while any set bit (for
        // example 0b010) maps to 1. Curtain type: only status 2 means closed; 1 or any other value
        // reports open.
        if (isSwitchType()) {
            return mStat.getSwitchStatus() == 0 ? 2 : 1;
        } else if (isCurtainType()){
            return mStat.getSwitchStatus() == 2 ? 2 : 1;
        }
        return 0;
    }

    /**
     * 控制子设备的开和关属性。
     *
     * @return 不支持时返回-2。
     */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // attr 1 opens and attr 2 closes. A switch sends the whole bitmask, 7 setting bits 0 to 2
        // in the same bit-per-road layout used by controlOnOffSingle, or 0. A curtain sends
        // direction 1 or 2 instead; unknown types and unknown attrs return -2.
        switch (attr) {
            case 1:
                if (isSwitchType()) {
                    return controlOnOff((byte) 7);
                }
                if (isCurtainType()) {
                    return controlCtrlDjDir((byte) 1);
                }
                return -2;
            case 2:
                if (isSwitchType()) {
                    return controlOnOff((byte) 0);
                }
                if (isCurtainType()) {
                    return controlCtrlDjDir((byte) 2);
                }
                return -2;
            default:
                return -2;
        }
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.MUL_CONTROL_BOX;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created once per instance, but the handle is reassigned on each call so it always
        // targets this device.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new McbCtrlBoxDev60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    protected ClibDevDigest getDigest() {
        if (mInfo != null) {
            return mInfo.mDigest;
        }
        return null;
    }

    /**
     * 获取设备图标资源id。
     *
     * @return 图标资源id。
     * @see #getIconRidInGwPage()
     */
    @Override
    public int getIconRid() {
        return R.drawable.cbox_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.cbox_dev_icon_in_gw;
    }

    /**
     * 获取设备名称资源id。
     *
     * @return 资源id。
     */
    @Override
    public int getNameRid() {
        return R.string.cbox_device_name;
    }

    /**
     * 获取dev的二级小图标
     *
     * @return 图标资源id。
     */
    @Override
    public int getSmallIconRid() {
        return R.drawable.cbox_colorful_dev_ic;
    }

    /**
     * 获取控制主要页面描述文字的颜色。
     *
     * @return 资源id。
     * @see #getShortDesc()
     */
    @Override
    public int getMajorColorRid() {
        // A zero from the common status lookup means no special status applies, so the default
        // main colour is used.
        int rid = getCommDevStatusRes(true);
        if (rid == 0){
            rid = R.color.comm_main;
        }
        return rid;
    }

    /**
     * 控制盒子控制界面显示的描述，如果分支的描述文字需要特殊颜色，可以模仿下面的写法。
     */
    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // A common status text (from getCommDevStatusRes) wins. Otherwise a curtain shows open for
        // status 1, shutdown for 2 and online for anything else, a switch gets a state-round image
        // span built from 3 roads and the status bits, other types show the unknown text, and a
        // null stat shows online.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String str = ThemeManager.getString(R.string.cbox_type_unknow);
        int id = getCommDevStatusRes(false);
        if (id != 0){
            str = ThemeManager.getString(id);
            sb.append(str);
        }else {
            if (mStat != null){
                if (mStat.mSwitchInit == 1
                        || mStat.mSwitchInit == 2){
                    if (mStat.getSwitchStatus() == 1){
                        id = R.string.bsvw_comm_open;
                    } else if (mStat.getSwitchStatus() == 2){
                        id = R.string.bsvw_comm_shutdown;
                    }else {
                        id = R.string.bsvw_comm_online;
                    }
                    str = ThemeManager.getString(id);
                    sb.append(str);
                } else if (mStat.mSwitchInit == 4) {
                    // Replaces the builder, so the colour span below is applied over the image
                    // span's own text.
                    sb = StateRoundImageSpan.buildStateRound(context, R.dimen.bsvw_font_big,
                            3, mStat.getSwitchStatus());
                } else {
                    sb.append(str);
                }
            }else {
                id = R.string.bsvw_comm_online;
                str = ThemeManager.getString(id);
                sb.append(str);
            }
        }
        // Colours the whole text, whatever branch produced it, with the major colour resolved
        // above.
        sb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0,
                sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * 获取控制盒子返回的描述信息，如果分支的描述文字需要特殊颜色，可以模仿下面的写法。
     */
    @Override
    @NonNull
    public CharSequence getShortDesc() {
        // Zero means no common short status. The else branch covers both a null stat and curtain
        // types, which both show online; only types other than 1, 2 and 4 show the unknown text.
        int id = getShortDevStatusRes(false);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (id == 0){
            if (mStat != null && mStat.mSwitchInit != 1 && mStat.mSwitchInit != 2){
                if (mStat.mSwitchInit == 4){
                    // Returned directly, so the switch-type oval span skips the colour span
                    // applied below.
                    return StateRoundImageSpan.buildStateOval(ShareData.sAppContext,
                            R.dimen.bsvw_font_big, 3,
                            mStat.getSwitchStatus());
                }
                id = R.string.cbox_type_unknow;
            }else {
                id = R.string.bsvw_comm_online;
            }
        }
        sb.append(ThemeManager.getString(id));
        sb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true))), 0,
                sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo(){
        if (mInfo != null){
            return mInfo.mCommonInfo;
        }
        return null;
    }

    @Override
    public int getMasterHandle() {
        // 0 stands for no master when the info or its common block is missing.
        if (mInfo != null && mInfo.mCommonInfo != null) {
            return mInfo.mCommonInfo.getMasterHandle();
        }
        return 0;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_CTRL_BOX;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Only bit 17 is enabled in the returned set.
        EnhBitSet set = new EnhBitSet();
        set.set(17);
        return set;
    }

    /**
     * Directions used in this class are 1 to open, 2 to close and 4 to pause. The value is stored
     * in mSwitchStat before sending, and -1 is returned when info or stat is missing.
     */
    public int controlCtrlDjDir(byte direction){
        if (mInfo != null && mStat != null){
            mStat.mSwitchStat = direction;
            return KitRs.clibRsMap(McbCtrlBoxInfo.jniCtrlDjDir(getHandle(), mStat.mSwitchInit, direction));
        }
        return -1;
    }

    /**
     * Pulse and limit are cached in the stat before the native call, with the same -1 result when
     * no stat is available.
     */
    public int controlCtrlDjParam(short pulse, short limit){
        if (mInfo != null && mStat != null){
            mStat.mPulse = pulse;
            mStat.mLimit = limit;
            return KitRs.clibRsMap(McbCtrlBoxInfo.jniCtrlDjParam(getHandle(), pulse, limit));
        }
        return -1;
    }

    /**
     * Sends a full road bitmask with 0 as the last argument, unlike the single-road variant, which
     * passes a per-road value there.
     */
    public int controlOnOff(byte status){
        if (mInfo != null && mStat != null){
            mStat.mSwitchStat = status;
            return KitRs.clibRsMap(McbCtrlBoxInfo.jniCtrlOnOff(getHandle(), mStat.mSwitchInit, status, (byte)0));
        }
        return -1;
    }

    public int controlOnOff(byte index, boolean open){
        if (mInfo != null && mStat != null){
            // The local bit is updated first so the UI sees the new road state before the device
            // reports back.
            setIndexEnable(index, open);
            return controlOnOffSingle(index, open);
        }
        return -1;
    }

    /**
     * Builds a single-bit command: for index 2 and open the value is 1<<2 = 4 and the last
     * argument is (byte)~4 = 0xFB; closing sends value 0 with the same last argument.
     */
    public int controlOnOffSingle(byte index, boolean open){
        return KitRs.clibRsMap(McbCtrlBoxInfo.jniCtrlOnOff(getHandle(), mStat.mSwitchInit,
                (byte) (open ? (1 << index) : 0), (byte) (~(1 << index))));
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // Double-checked locking keeps one shared extra implementation; its handle is rewritten on
        // each fetch, so it points to whichever device asked most recently.
        if (sTimerExtraImpl == null) {
            synchronized (McbCtrlBoxSlave.class) {
                if (sTimerExtraImpl == null) {
                    sTimerExtraImpl = new McbCtrlBoxTimerExtraImpl();
                }
            }
        }
        sTimerExtraImpl.setHandle(getHandle());
        return sTimerExtraImpl;
    }

    /**
     * 获取设备的定时接口。
     *
     * @return null 表示不支持定时任务。
     */
    @Override
    public TimerInterface getTimerInterface() {
        // The timer object belongs to the info record and is given this device's handle before it
        // is returned; null means timers are unsupported.
        if (mInfo != null && mInfo.mTimerInfo != null){
            mInfo.mTimerInfo.setDevHandle(getHandle());
            return mInfo.mTimerInfo;
        }
        return null;
    }

    /**
     * 获取定时任务解析类。
     */
    @Override
    public TimerUiParser getTimerParser() {
        // A fresh parser is returned on every call.
        return new McbCtrlBoxTimerParser();
    }

    /**
     * 跳转到控制页面。
     *
     * @param context
     * @param newTask 为false时不跳转。
     * @return 跳转时返回true，否则返回false。
     */
    @Override
    public boolean gotoControlPage(Context context, boolean newTask) {
        // Only types 1, 2 and 4 open the tabbed control page; any other type, including a null
        // stat, opens the unknown-mode page with the same handle bundle.
        if (newTask) {
            Bundle param = new Bundle();
            param.putInt("bf.k.handle", getHandle());
            param.putBoolean("bf.k.st", true);
            Class<? extends BaseFragment> clazz = McbCtrlBoxModeUnknownFragment.class;
            if (mStat != null && (mStat.mSwitchInit == 1
                    || mStat.mSwitchInit == 2
                    || mStat.mSwitchInit == 4)) {
                clazz = McbCtrlBoxTab60Fragment.class;
            }
            SimpleActivity.startFragment(context, clazz.getName(), param);
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        if (show) {
            // Curtain types get the motor short page and switch types the relay short page; true
            // is returned once showing is requested, whichever type applies.
            if (mStat != null && (mStat.mSwitchInit == 1 || mStat.mSwitchInit == 2)) {
                CmpgDevShortFragment.showThisPage(fragment, getHandle(), McbCtrlBoxDevShortMotorFragment.class);
            } else if (mStat != null && mStat.mSwitchInit == 4) {
                CmpgDevShortFragment.showThisPage(fragment, getHandle(), McbCtrlBoxDevShortRelayFragment.class);
            }
            return true;
        }
        // Hiding is delegated to the parent class.
        return super.showControlPage(fragment, false);
    }

    @Nullable
    public String getRoadName(int index) {
        return getLhxName(index);
    }

    @NonNull
    public List<String> getRoadNames() {
        List<String> roads = new ArrayList<>();
        // Always returns exactly three entries, one per road index 0 to 2.
        for (int i = 0; i < 3; i++) {
            String name = getLhxName(i);
            roads.add(name);
        }
        return roads;
    }

    private String getLhxName(int index) {
        // Road names live in the shared extension dictionary under a key derived from this
        // device's serial number, with the road index as slot.
        return ShareData.sExtDataManager.getDictValue(DictUtils.getDefaultKey(getSn()), index);
    }

    private int setLhxName(int index, String name) {
        if (mInfo == null) {
            return -1;
        }
        // Returns -1 without info; String.valueOf stores a null name as the text "null", and the
        // info's valid-entry count is passed along with the write.
        return ShareData.sExtDataManager.setDictValue(DictUtils.getDefaultKey(getSn()), index, String.valueOf(name),
                mInfo.getDictValidNum());
    }

    public int setName(int index, String name) {
        return setLhxName(index, name);
    }

    public void setIndexEnable(int index, boolean enable){
        if (mInfo != null && mStat != null){
            // Sets or clears one bit: stat 0b101 with index 1 enabled becomes 0b111, and index 0
            // disabled becomes 0b100.
            mStat.mSwitchStat = (byte) (enable ? (mStat.mSwitchStat | (1 << index)) : (mStat.mSwitchStat & (~(1 << index))));
        }
    }

    /**
     * 获取控制盒子支持的语音控制操作类型
     */
    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_MUL_CTRL_BOX;
    }

    /**
     * 语音控制: 窗帘类型支持暂停和开关, 开关类型支持按路或全部开关
     *
     * @param speechData 包含语音识别结果action和Executor
     */
    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        // The road number is 1-based, taken from the spoken switch path when present, otherwise
        // from the executor's first id.
        int outlet = speechData.hasSwitchPath()? speechData.getSwitchPath() : speechData.getExecutor().getExecuteData().getFirstId();
        if (speechData.hasAction(ActionType.ACTION_PAUSE)) {
            // Pause is sent as direction 4 and only applies to curtains; other types report -2.
            int rs = -2;
            if (isCurtainType()) {
                rs = controlCtrlDjDir((byte) 4);
            }
            speechData.addResult(this, ActionType.ACTION_PAUSE, rs);

        } else if (speechData.hasAction(ActionType.ACTION_POWER)) {
            // Stays -1 when no branch applies, such as a curtain with a specific road requested.
            int rs = -1;
            byte index = (byte) (outlet - 1);
            boolean open = speechData.getPower();
            // An outlet of 0 or less means the whole device: a switch sends 7 or 0, a curtain
            // sends direction 1 to open or 2 to close.
            if (index < 0) {
                if (isSwitchType()) {
                    rs = controlOnOff((byte) (open ? 7 : 0));
                } else if (isCurtainType()) {
                    rs = controlCtrlDjDir((byte) (!open?0x02:0x01));
                }
            } else {
                // Single roads are only supported for the switch type, via the per-road bitmask
                // command.
                if (isSwitchType()) {
                    rs = controlOnOff(index, open);
                }
            }
            speechData.addResult(this, ActionType.ACTION_POWER, rs);
        }
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    /**
     * 生成场景模块设备数据
     *
     * @return 成功返回SceneDevJson对象, 失败返回null
     */
    @Override
    public SceneDevJson getSceneData() {
        SceneDevJson json = null;
        McbGwDev gw = getMaster();
        // Scene data needs both the master gateway for its serial number and the current stat.
        if (gw == null || mStat == null) return null;

        // The first value is the device type from mSwitchInit and the second holds the state
        // filled in below.
        int[] value = new int[]{mStat.mSwitchInit, 0};

        if (isSwitchType()) {
            // 设置控制盒子开或关
            value[1] = 0xF80000 | mStat.getSwitchStatus();

        } else if (isCurtainType()) {
            // 设置窗帘电机开或关
            value[1] = mStat.getSwitchStatus();

        } else {
            // 不支持的类型
            return null;
        }
        json = new SceneDevJson();
        json.setDeviceName("smart_control_box");
        // Identifies the device by the pair of gateway serial number and this slave's serial
        // number.
        json.setSn(gw.getSn(), getSn());
        // 构建配置Json
        json.setConfigs(SceneDevJson.buildConfig("control", value));
        return json;
    }
}
