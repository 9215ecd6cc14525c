/*
 * Represents a door lock slave device on a Macbee gateway: it reads lock, door, guard, battery,
 * timeout and controller state from the McbBoltInfo snapshot and sends commands through static
 * native calls whose return codes are mapped by KitRs.clibRsMap. The same state feeds list text
 * and colors, swipe and attribute actions, alarm and push notifications, scene linkage data and
 * speech control. Getters tolerate a null info or null mStat by returning false, zero or null,
 * while setters then do nothing. History parser, history UI and settings objects are created on
 * first request and reused afterwards.
 */
package com.galmevo.bolt.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.impl.AlarmNotifyInterface;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bolt.R;
import com.galmevo.bolt.alarm.BoltAlarmHelper;
import com.galmevo.bolt.data.ClibBoltController;
import com.galmevo.bolt.data.ClibBoltWiFi;
import com.galmevo.bolt.data.McbBoltInfo;
import com.galmevo.bolt.impl.McbBoltDev60SettingImpl;
import com.galmevo.bolt.impl.McbBoltHisRecdParser;
import com.galmevo.bolt.ui.McbBoltTabFragment;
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
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;

@SuppressWarnings("JniMissingFunction")
public class McbBoltSlave extends MacbeeSlave implements AlarmNotifyInterface,
        CommAlarmNotifyInterface, IMcbBoltCtrl, HistoryRecordDev<ClibMcbHisRecdItem>
        , CommPushNotifyInterface,  SceneDev, WuSpeechController {
    /**
     * Snapshot given to the constructor and also passed to the superclass; the getters and setters
     * here read and write its fields directly.
     */
    private McbBoltInfo mInfo;

    private DefaultDevSettingImpl mDevSettingImpl = null;
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser = null;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI = null;

    /**
     * Reused by getSwipeActions, which clears and refills it on each call, so a set returned
     * earlier changes on the next call.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public McbBoltSlave(McbBoltInfo info) {
        super(info);

        mInfo = info;
    }

    @Override
    public String branchId() {
        // Unbound devices report the generic unbound-slave branch instead of the lock branch.
        return isUnBound() ? "branch.MacbeeUnbindSlave" : "branch.McbBoltSlave";
    }


    /**
     * 控制门锁控制器
     *
     * @param ctrlData 控制器数据
     * @return 错误码
     */
    public int ctrlController(ClibBoltController ctrlData) {
        // Passes the JNI class name of ClibBoltController alongside the object, then maps the
        // native return code through KitRs.clibRsMap.
        int rc = jniCtrlController(getHandle(), JniUtil.toJniClassName(ClibBoltController.class), ctrlData);
        return KitRs.clibRsMap(rc);
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int actionType, int eventParam) {
        // Action codes match the bits produced by getDevAttr: 1 opens the lock, 2 closes it, 4
        // arms guard, 8 disarms; any other code, including a combined value such as 6, returns -1
        // without sending anything.
        int rc = -1;
        switch (actionType) {
            case 1:
                rc = ctrlLock(true);
                break;
            case 2:
                rc = ctrlLock(false);
                break;
            case 4:
                rc = ctrlGuard(true);
                break;
            case 8:
                rc = ctrlGuard(false);
                break;
            default:
                break;
        }
        return rc;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int actionType) {
        // Code 12 opens and 13 closes, matching the single swipe bit getSwipeActions offers for
        // the current lock state; other codes go to the superclass handler.
        int ret = -1;
        switch (actionType) {
            case 12:
                ret = ctrlLock(true);
                break;
            case 13:
                ret = ctrlLock(false);
                break;
            default:
                ret = super.doSwipeAction(fragment, actionType);
                break;
        }
        return ret;
    }

    @Override
    public int getDevAttr() {
        // Combines one guard bit with one lock bit, for example guarded and locked gives 4 | 2 =
        // 6, and unguarded with the lock open gives 8 | 1 = 9.
        int attr = isGuard() ? 4 : 8;
        return isLockOpen() ? (attr | 1) : (attr | 2);
    }

    @Override
    public int getMajorColorRid() {
        // A nonzero common status color overrides the normal lock color.
        int commResId = getCommDevStatusRes(true);
        return commResId == 0 ? R.color.comm_main : commResId;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context){
        SpannableStringBuilder spannableString  = new SpannableStringBuilder();
        // When the common status resource is nonzero it is shown alone; otherwise the text becomes
        // door state, lock state and guard state separated by four spaces.
        int commResId = getCommDevStatusRes(false);
        if(commResId == 0) {
            spannableString.append(ThemeManager.getString(
                    isDoorOpen() ? R.string.bolt_door_open : R.string.bolt_door_close));
            spannableString.append("    ");

            spannableString.append(ThemeManager.getString(
                    isLockOpen() ? R.string.bolt_lock_open : R.string.bolt_lock_close));
            spannableString.append("    ");

            commResId = isGuard() ? R.string.bolt_defence : R.string.bolt_offence;
        }

        spannableString.append(ThemeManager.getString(commResId));

        // The whole text, whichever branch built it, takes the color resource chosen by
        // getMajorColorRid.
        ForegroundColorSpan span = new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid()));
        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public @NonNull CharSequence getShortDesc() {
        // A nonzero short status resource replaces the lock text; otherwise the result reads lock
        // state, a bar, then door state.
        int commResId = getShortDevStatusRes(false);
        if(commResId != 0){
            return ThemeManager.getString(commResId);
        } else {
            return new StringBuilder()
                    .append(ThemeManager.getString(
                            isLockOpen() ? R.string.bolt_lock_open : R.string.bolt_lock_close))
                    .append("|")
                    .append( ThemeManager.getString(
                            isDoorOpen() ? R.string.bolt_door_open : R.string.bolt_door_close))
            .toString();
        }
    }


    @Override
    public @NonNull McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_BOLT;
    }

    @Override
    public int getNameRid() {
        return R.string.bolt_device_name;
    }

    @Override
    public @NonNull DevRanks getDevRank() {
        return DevRanks.SMART_BOLT;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bolt_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.bolt_dev_icon_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.bolt_colorful_dev_icon;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // Looks up a parser already stored for this handle in HistoryRecordAgent before creating
        // one, and stores a new one there so later lookups for the handle reuse it.
        if (mHisRecdParser == null) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new McbBoltHisRecdParser();
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        // 重新设为当前句柄
        ((McbBoltHisRecdParser)mHisRecdParser).setHandle(getHandle());
        return mHisRecdParser;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        if (mHisRecdUI == null) {
            // Built once; the V2 and history index flags are read from mInfo at that moment and
            // are false when mInfo is null, so later changes to those flags do not reach the
            // cached UI.
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(
                    getHandle(), mInfo != null && mInfo.isSupportMacbeeV2(),
                    mInfo != null && mInfo.isSupportHisIndex(),
                    HisRecdDataType.MCB_LOCK);
        }
        return mHisRecdUI;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // Opens the lock page with true whichever history item was chosen; gotoControlPage passes
        // false to the same page.
        McbBoltTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean confirmDev) {
        // Without confirmDev nothing is logged or shown and false is returned.
        if (confirmDev) {
            UserAnalysisAgent.Dev.mcbDoorLock(context);
            McbBoltTabFragment.showThisPage(context, getHandle(), false);
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @param alarmType 报警类型
     * @param objValue 保留参数
     * @return 报警类型文本描述
     */
    @Override
    public @Nullable String parseAlarmType(int alarmType, Object objValue) {
        return BoltAlarmHelper.parseAlarmType(alarmType);
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 as the master handle when mInfo or its common info is absent.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.mMasterHandle : 0;
    }

    public boolean isLockOpen() {
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mLockOpen : false;
    }

    @Override
    public int ctrlLock(boolean open) {
        // Control byte 1 selects the lock on the shared native call; open true asks for the lock
        // to open.
        return KitRs.clibRsMap(jniCtrlBolt(getHandle(), (byte) 1, open));
    }

    public boolean isDoorOpen() {
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mDoorOpen : false;
    }

    public void setLockOpen(boolean lockOpen) {
        // Updates the local snapshot only; nothing is sent to the device, which ctrlLock does.
        if(mInfo != null && mInfo.mStat != null) {
            mInfo.mStat.mLockOpen = lockOpen;
        }
    }

    public boolean isGuard() {
        // Guard state comes from McbBoltInfo.isGuardState, while setGuard writes mStat.mIsGuard
        // directly.
        return mInfo != null ? mInfo.isGuardState() : false;
    }

    public void setGuard(boolean guard) {
        if(mInfo != null && mInfo.mStat != null) {
            mInfo.mStat.mIsGuard = guard;
        }
    }

    public int ctrlGuard(boolean guard) {
        // Control byte 2 selects guard mode on the same native call used for the lock.
        return KitRs.clibRsMap(jniCtrlBolt(getHandle(), (byte) 2, guard));
    }

    @Override
    public int hasAlarm() {
        // Returns 2 only when data is valid and the battery counts as low, otherwise 0; no other
        // condition is checked here.
        return checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery()) ? 2 : 0;
    }

    public byte getBattery() {
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mBattery : 0;
    }

    public @Nullable ClibMcbAlarmInfo getAlarmInfo() {
        return mInfo != null ? mInfo.mAlarmInfo : null;
    }

    /**
     * 获取门锁报警通知信息
     *
     * @return 通知信息
     */
    @Override
    public NotificationMessage getAlarmNotifyMessage() {
        // With null mInfo, or when BoltAlarmHelper returns null, the notification is still built,
        // with a null message.
        String text = mInfo != null
                ? BoltAlarmHelper.getAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mAlarmInfo) : null;
        final NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(text).setGotoPage(McbBoltTabFragment.class);
        return builder.create();
    }

    /**
     * 获取门锁通讯报警通知信息
     *
     * @return 通知信息
     */
    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // Same as the alarm notification but built from the communication alarm record.
        String text = mInfo != null
                ? BoltAlarmHelper.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo) : null;
        final NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(text).setGotoPage(McbBoltTabFragment.class);
        return builder.create();
    }

    /**
     * 获取通用数据
     *
     * @return 通用数据
     */
    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public @NonNull ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_DOOR_LOCK;
    }

    @Override
    public void speechControl(@NonNull SpeechData data) {
        // Both actions may be present in one request; guard is handled first, both use the same
        // getPower value, and each records its own result code.
        if (data.hasAction(ActionType.ACTION_SECURITY)) {
            int rc = ctrlGuard(data.getPower());
            data.addResult(this, ActionType.ACTION_SECURITY, rc);
        }
        if (data.hasAction(ActionType.ACTION_POWER)) {
            int rc = ctrlLock(data.getPower());
            data.addResult(this, ActionType.ACTION_POWER, rc);
        }
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    /**
     * 构建场景联动数据
     *
     * @return 设备场景联动数据
     */
    @Override
    public SceneDevJson getSceneData() {
        // Without a master the serial pair cannot be formed, so null is returned.
        final Master master = getMaster();
        if (master == null) {
            return null;
        }

        final SceneDevJson sceneDevJson = new SceneDevJson();
        sceneDevJson.setDeviceName("bolt");
        sceneDevJson.setSn(master.getSn(), getSn());

        // Lock state goes under onoff and guard state under garrison, each encoded as 1 or 0 by
        // the helpers below.
        sceneDevJson.setConfigs(
                SceneDevJson.buildConfig("onoff", mapLockOpenStateToJson(isLockOpen())),
                SceneDevJson.buildConfig("garrison", mapGuardStateToJson(isGuard()))
        );
        return sceneDevJson;
    }

    /**
     * 将布防状态转换为 Json 内容
     *
     * @param guard true: 布防 ; false: 撤防
     * @return 0(撤防), 1(布防)
     */
    private int mapGuardStateToJson(boolean guard) {
        return guard ? 1 : 0;
    }

    /**
     * 将开锁状态转换为 Json 内容
     *
     * @param open true: 打开 ; false: 关闭
     * @return 0(关闭), 1(打开)
     */
    private int mapLockOpenStateToJson(boolean open) {
        return open ? 1 : 0;
    }

    @Override
    public @Nullable PushMessage getCommPushNotifyMessage() {
        // The push message carries only this device's handle and the lock page to open; it does
        // not read mInfo.
        final PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setHandle(getHandle()).setGotoPage(McbBoltTabFragment.class);
        return builder.create();
    }

    public @Nullable ClibMcbCommAlarmInfo getCommAlarmInfo() {
        return mInfo != null ? mInfo.mCommAlarmInfo : null;
    }

    @Override
    public @Nullable int[] getSupportAlarmType() {
        // 门锁报警类型
        return new int[] {8, 10, 11, 12, BoltAlarmHelper.LOCK_ALARM_UNLOCK_TIMEOUT};
    }

    /**
     * 根据门锁报警类型值获取报警文本
     *
     * @param alarmType 报警类型
     * @return 报警文本
     */
    @Override
    public @Nullable String parseAlarm(int alarmType) {
        // alarmType is not consulted; the text depends only on data validity and battery level,
        // the same test hasAlarm uses.
        return checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery()) ?
                ThemeManager.getString(R.string.bsvw_comm_alarm_power) : null;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Cleared first so a lock bit from the previous state never remains.
        mSwipeBitSet.clear();

        // 在线时才可滑动开关锁
        if (isOnline()) {
            // Offers only the opposite action: an open lock sets 13 (close), a closed lock sets 12
            // (open), both handled in doSwipeAction.
            mSwipeBitSet.set(isLockOpen() ? 13 : 12);
        }
        mSwipeBitSet.set(17);// 无论是否在线均支持
        return mSwipeBitSet;
    }

    /**
     * 获取开锁超时提醒是否开启
     *
     * @return true为开启
     */
    public boolean isUnlockTimeoutEnable() {
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mUnlockTimeoutEnable : false;
    }

    /**
     * 获取开锁超时时间
     *
     * @return 超时时间
     */
    public byte getUnlockTimeout() {
        // Returns 0 when state is missing, which reads the same as a stored zero timeout.
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mUnlockTimeout : 0;
    }

    /**
     * 设置开锁超时参数
     *
     * @param on 是否启动开锁超时提醒， true为开启
     * @param outTime 超时时间
     * @return 错误码
     */
    public int ctrlUnlockTimeout(boolean on, short outTime) {
        // Sends the enable flag and duration in one native call; the local snapshot is changed
        // only through setUnlockTimeoutEnable and setUnlockTimeout.
        return KitRs.clibRsMap(jniCtrlUnLockTimeout(getHandle(), on, outTime));

    }

    /**
     * 设置门锁WiFi参数
     *
     * @param option 操作类型
     * @param bUseAp 是否使用路由器参数
     * @param maxInd 最大index
     * @param index 当前index
     * @return 错误码
     */
    public int ctrlWiFiLock(byte option, boolean bUseAp, byte maxInd, byte index) {
        // Passes all four parameters through unchanged and maps the native return code.
        int rc = jniCtrlWiFiLock(getHandle(), option, bUseAp, maxInd, index);
        return KitRs.clibRsMap(rc);
    }

    public byte getLastControllerId() {
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mLastControllerId : 0;
    }

    public @Nullable ClibBoltController[] getControllers() {
        return mInfo != null ? mInfo.mControllers : null;
    }

    public @Nullable ClibBoltWiFi getBoltWiFi() {
        return mInfo != null ? mInfo.mWiFi : null;
    }

    public boolean isMotorFault() {
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mHasMotorFault : false;
    }

    public boolean isLimitFault() {
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mHasLimitFault : false;
    }

    public void setUnlockTimeoutEnable(boolean boolValue) {
        // Local snapshot only, like setLockOpen.
        if (mInfo != null && mInfo.mStat != null) {
            mInfo.mStat.mUnlockTimeoutEnable = boolValue;
        }
    }

    public void setUnlockTimeout(byte byteValue) {
        if (mInfo != null && mInfo.mStat != null) {
            mInfo.mStat.mUnlockTimeout = byteValue;
        }
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created on first request and reused; this method only ever creates
        // McbBoltDev60SettingImpl.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new McbBoltDev60SettingImpl();
        }
        return mDevSettingImpl;
    }

    /**
     * Each native takes the device handle from getHandle() first and returns a raw code that its
     * caller maps with KitRs.clibRsMap.
     */
    private static native int jniCtrlBolt(int handle, byte ctrl, boolean value);
    private static native int jniCtrlController(int handle, String fieldName, ClibBoltController ctrlData);
    private static native int jniCtrlUnLockTimeout(int handle, boolean open, short outTime);
    private static native int jniCtrlWiFiLock(int handle, byte option, boolean bUseAp, byte maxInd, byte index);
}
