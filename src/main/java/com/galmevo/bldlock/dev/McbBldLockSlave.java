/*
 * Adapts a building door lock attached to a Macbee gateway to the app's device framework, so list,
 * alarm, push, history and settings screens can work with it. The constructor copies the status
 * and key array references out of the McbBldLockInfo once, and the getters read those copies.
 * History UI and parser objects are looked up per handle in HistoryRecordAgent, and are created
 * and registered there only when missing. Name resolution searches the key list, then the device
 * dictionary, then builds a default name. Lock commands go to JNI by handle, and their results are
 * mapped through KitRs.clibRsMap.
 */
package com.galmevo.bldlock.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.data.ClibBldLockKey;
import com.galmevo.bldlock.data.ClibBldLockStat;
import com.galmevo.bldlock.data.McbBldLockInfo;
import com.galmevo.bldlock.impl.McbBldLockAlarmParser;
import com.galmevo.bldlock.impl.McbBldLockDev60SettingImpl;
import com.galmevo.bldlock.impl.McbBldLockHisRecdParser;
import com.galmevo.bldlock.ui.McbBldLockTabFragment;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.CommMacbeeV2HisRecdUIImpl;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.dict.DictUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description : 门锁从设备
 * <p>
 */
public class McbBldLockSlave extends MacbeeSlave implements CommAlarmNotifyInterface, HistoryRecordDev<ClibMcbHisRecdItem>, CommPushNotifyInterface {

    private McbBldLockInfo mInfo;
    /**
     * Key entries taken from the info at construction; public because the static parseUserName
     * reads it. Every lookup below treats null and empty the same and returns nothing.
     */
    public ClibBldLockKey[] mKeys;
    private ClibBldLockStat mStat;
    /**
     * A single instance reused by getSwipeActions, so each caller receives the same object,
     * rewritten on every call.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    /**
     * The three fields below start null and are filled lazily by their getters.
     */
    private DefaultDevSettingImpl mDevSettingImpl = null;
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser = null;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI  = null;

    /**
     * Macbee从设备构造函数
     *
     * @param info 公网从设备信息
     */
    public McbBldLockSlave(McbBldLockInfo info) {
        super(info);
        this.mInfo = info;
        // With a null info, mStat and mKeys stay null; getBattery then returns 0 and the key
        // lookups return empty results.
        if (mInfo != null) {
            mStat = mInfo.mStat;
            mKeys = mInfo.mKeys;
        }
    }

    /**
     * Returns null both for an unknown handle and for a handle that belongs to another device
     * type.
     */
    public static @Nullable McbBldLockSlave getMcbBldLockSlave(int devHandle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(devHandle);
        if (dev instanceof McbBldLockSlave) {
            return (McbBldLockSlave) dev;
        } else {
            return null;
        }
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when either the info or its common part is missing.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    public @NonNull McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_BLD_LOCK;
    }

    @Override
    public @NonNull DevRanks getDevRank() {
        return DevRanks.LOCK_BLD_L11;
    }

    @Override
    public int getNameRid() {
        return R.string.bldl_device_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bldl_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.bldl_colorful_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.bldl_dev_icon_in_gw;
    }

    @Override
    public int getMajorColorRid() {
        // A status result of 0 falls back to comm_main; getMajorDesc colours its text with this
        // value.
        int statRes = getCommDevStatusRes(true);
        return statRes == 0 ? R.color.comm_main : statRes;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A status string id of 0 falls back to the online text, and the whole text is coloured
        // with getMajorColorRid.
        int majorRid = getCommDevStatusRes(false);
        builder.append(ThemeManager
                .getString(majorRid == 0 ? R.string.bsvw_comm_online : majorRid));
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        int majorRid = getShortDevStatusRes(false);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ThemeManager
                .getString(majorRid == 0 ? R.string.bsvw_comm_online : majorRid));
        // Unlike getMajorDesc, the colour here uses the short status result directly, with no
        // fallback when it is 0.
        builder.setSpan(new ForegroundColorSpan(
                ThemeManager.getColor(getShortDevStatusRes(true))),
                0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Nullable
    @Override
    public String parseAlarm(int alarmMask) {
        // alarmMask is ignored; the only alarm reported is low battery, and only when
        // checkDataValid passes.
        if (checkDataValid()) {
            if (UiUtils.Dev.isLowPowerAlarm(getBattery())) {
                return ThemeManager.getString(R.string.aicm_com_alarm_low_power);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public @Nullable String parseAlarmType(int alarm, Object extra) {
        return McbBldLockAlarmParser.parseAlarmType(alarm);
    }

    @Override
    public @Nullable int[] getSupportAlarmType() {
        return McbBldLockAlarmParser.getSupportAlarmTypes();
    }

    @Override
    public @NonNull EnhBitSet getSwipeActions() {
        // Cleared first so bits from earlier calls don't build up; bit 17 is the only action
        // offered.
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public String branchId() {
        // Unbound slaves report the generic unbound branch whatever their type.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.BldLockSlave";
    }

    @Override
    public int hasAlarm() {
        // Uses the same condition as parseAlarm: low battery on valid data gives 2, everything
        // else gives 0.
        if (checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery())) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isFromList) {
        // Only entry from the device list opens the tab page; every other caller gets false and
        // nothing happens.
        if (isFromList) {
            UserAnalysisAgent.Dev.mcbDoorMagnet(context);
            // 搜索用户
            ShareData.sExtDataManager.forceQueryDict(mInfo);
            McbBldLockTabFragment.showThisPage(context, getHandle(), false);
            return true;
        }
        return false;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // Every attribute write is rejected with -2 without sending anything to the device.
        return -2;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        return super.doSwipeAction(fragment, action);
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem hisItem) {
        CommHistoryRecordFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        // Checks the agent's per-handle store before creating a UI, so slave objects sharing a
        // handle reuse one instance.
        if (mHisRecdUI == null) {
            mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(getHandle());
            if (mHisRecdUI == null) {
                mHisRecdUI = new CommMacbeeV2HisRecdUIImpl(getHandle());
                HistoryRecordAgent.getInstance().saveHisRecdUI(getHandle(), mHisRecdUI);
            }
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // Same caching as the UI getter. The cast below needs any parser stored under this handle
        // to be a McbBldLockHisRecdParser, otherwise it throws ClassCastException. The handle is
        // set again on every call.
        if (mHisRecdParser == null) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new McbBldLockHisRecdParser();
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        ((McbBldLockHisRecdParser) mHisRecdParser).setHandle(getHandle());
        return mHisRecdParser;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new McbBldLockDev60SettingImpl();
        }
        // The handle is set on every call, not only at creation, so the cached setting object
        // always follows getHandle().
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // A null info leaves the message text null, but a notification is still built that opens
        // the history page.
        String alarmMsg = mInfo != null ? McbBldLockAlarmParser.getCommAlarmString(
                this, mInfo.mCommAlarmInfo) : null;

        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(alarmMsg)
                .setGotoPage(CommHistoryRecordFragment.class);

        return builder.create();
    }

    @Override
    public @Nullable PushMessage getCommPushNotifyMessage() {
        // Carries only the handle and the history page as its target; it has no message text.
        PushMessage.Builder  builder = new PushMessage.Builder(this);
        builder.setHandle(getHandle())
               .setGotoPage(CommHistoryRecordFragment.class);
        return builder.create();
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    /**
     * 获取门锁用户列表
     *
     * @return 门锁用户列表
     */
    public ClibBldLockKey[] getLockUsers() {
        return mKeys;
    }

    /**
     * 根据父ID查找住户/管理员的所有子用户
     *
     * @param parentId 父ID
     * @return 对应的子用户
     */
    public List<ClibBldLockKey> getLockKeyById(int parentId) {
        // Never returns null; with no keys or no match the list is empty.
        List<ClibBldLockKey> keyList = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(mKeys)) {
            for (ClibBldLockKey key : mKeys) {
                if (key.getParentId() == parentId) {
                    keyList.add(key);
                }
            }
        }
        return keyList;
    }

    /**
     * 根据父ID和类型查找住户/管理员的所有子用户(包括父用户对象本身)
     *
     * @param keyType 生物属性的类型
     * @param parentId 父ID
     * @return 对应的子用户
     */
    public List<ClibBldLockKey> getLockKeyByIdAndType(int keyType, int parentId) {
        // The mKeyId test also takes in the parent itself. For example, with parentId 5 and
        // keyType 2, a type-2 key with id 5 matches, and so does a type-2 key whose parent is 5.
        List<ClibBldLockKey> keyList = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(mKeys)) {
            for (ClibBldLockKey key : mKeys) {
                if (key.getKeyType() == keyType
                        && (key.getParentId() == parentId || key.mKeyId == parentId)) {
                    keyList.add(key);
                }
            }
        }
        return keyList;
    }

    public ClibBldLockStat getClibBldLockStat() {
        return mStat;
    }

    public McbBldLockInfo getMcbBldLockInfo() {
        return mInfo;
    }

    public byte getBattery() {
        // Checks mInfo.mStat but reads the cached mStat; both come from the same constructor
        // assignment. Gives 0 when either is missing.
        return mInfo != null && mInfo.mStat != null ? mStat.mBattery : 0;
    }

    /**
     * 解析密钥所对应的用户名
     * <p>
     *  普通密钥: 返回其所对应的用户的昵称(配置过，没配置过时对密钥进行命名)
     *  用户: 返回昵称(配置过，没配置过时按默认规则命名)
     *  系统操作: 默认名称(每一种操作有自己唯一的名称)
     * <p/>
     *
     * @param keyId 密钥ID
     * @return 用户名
     */
    public static String parseUserName(McbBldLockSlave slave, int keyId) {
        // Tries three sources in turn (key list, dictionary, default pattern) and moves on while
        // the name is still empty.
        String userName = null;
        // 获取住户/管理员 或 (指纹, 密码, note)
        ClibBldLockKey userKey = null;
        if (!SysUtils.Arrays.isEmpty(slave.mKeys)) {
            for (ClibBldLockKey key : slave.mKeys) {
                // Stops at the first key whose id matches; later entries with a duplicate id are
                // ignored.
                if (key.mKeyId == keyId) {
                    userKey = key;
                    break;
                }
            }

            // A key that is not a user object (for example a fingerprint or password) is replaced
            // by its parent entry. The climb goes up one level only.
            if (userKey != null && !userKey.isUserObj()) {
                for (ClibBldLockKey key : slave.mKeys) {
                    if (key.mKeyId == userKey.mParentId) {
                        userKey = key;
                        break;
                    }
                }
            }
            // A name is taken only when the entry reached is a user object; if the parent is not
            // found, the non-user key gives no name here.
            if (userKey != null && userKey.isUserObj()) {
                userName = userKey.getIdName(slave.getSn());
            }
        }

        // keyId 没有适配
        if (SysUtils.Text.isEmpty(userName)) {
            // 尝试从字典中匹配
            userName = ShareData.sExtDataManager.getDictValue(DictUtils.getDefaultKey(slave.getSn()), keyId);
        }

        // The default name splits keyId into bits 16–23 and the low 16 bits. For example,
        // 0x00020005 gives (0x02, 0x0005), i.e. (2, 5); bits 24–31 are dropped.
        if (SysUtils.Text.isEmpty(userName)) {
            // 给默认名称
            userName = ClibBldLockKey.getDefaultName(
                    (keyId & 0xff0000) >> 16,
                    keyId & 0xffff);
        }
        return userName;

    }

    public int bindLockKey(int keyId, int userId) {
        // Binds the key to the user on the device identified by this slave's handle; the native
        // result is converted by KitRs.clibRsMap.
        return KitRs.clibRsMap(McbBldLockInfo.jniBindLockKey(getHandle(), keyId, userId));
    }

    /**
     * Passes uuid, password and the start and end times to native code unchanged; no range or
     * order check is done here.
     */
    public int setTempPwd(String uuid, String tempPwd, int startTime, int endTime) {
        return KitRs.clibRsMap(McbBldLockInfo.jniSetTempPwd(getHandle(), uuid,
                tempPwd, startTime, endTime));
    }

    public int remoteOpenLock(String uuid) {
        // Sends the remote unlock with the given uuid and returns the mapped native result code.
        return KitRs.clibRsMap(McbBldLockInfo.jniRemoteUnlock(getHandle(), uuid));
    }
}
