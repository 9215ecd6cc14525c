/*
 * Wraps one lock's McbHmLockInfo as a gateway sub-device. Getters read state and users from the
 * info, with fallbacks when the info or its parts are null. The two ctrl methods send native
 * commands and map their result codes. The overrides supply names, icons, status text, alarms and
 * history hooks to the device framework. Status text and colour come first from the shared
 * communication status and fall back to the lock's open or closed state. The history parser is
 * found or created once, kept per device handle in HistoryRecordAgent, and given this handle again
 * on each call.
 */
package com.galmevo.hmlock.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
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
import com.galmevo.hmlock.R;
import com.galmevo.hmlock.data.ClibHmLockUser;
import com.galmevo.hmlock.data.McbHmLockInfo;
import com.galmevo.hmlock.impl.HmLockAlarmParser;
import com.galmevo.hmlock.impl.HmLockHisRecdParser;
import com.galmevo.hmlock.ui.HmLockTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Lock sub-device: lock state, battery, user list, creating password users.
 */
public class McbHmLockSlave extends MacbeeSlave implements CommAlarmNotifyInterface,
        HistoryRecordDev<ClibMcbHisRecdItem> {

    private McbHmLockInfo mInfo;
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser;
    /**
     * Reused by getSwipeActions, which returns this same object every time, so callers should read
     * it rather than keep it.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public McbHmLockSlave(McbHmLockInfo info) {
        super(info);
        // Kept typed as McbHmLockInfo; every getter below checks it for null.
        mInfo = info;
    }

    /**
     * User name of a user id: the name in the lock, else the name in the dictionary, else a default name.
     *
     * @param slave the lock
     * @param userId user number
     * @return user name
     */
    public static String parseUserName(McbHmLockSlave slave, byte userId) {
        // Looks up the name in three steps: a valid lock user with a matching id, then the
        // dictionary under the lock's sn and the unsigned id, then the default name. For example,
        // userId (byte) -56 looks up dictionary id 200, and the default name is formatted with
        // 200. A null slave goes straight to the default name.
        String name = null;
        if (slave != null) {
            ClibHmLockUser[] users = slave.getLockUsers();
            if (!SysUtils.Arrays.isEmpty(users)) {
                for (ClibHmLockUser user : users) {
                    // Only the first valid user with this id counts; invalid slots with the same
                    // id are skipped. getName gives "" when the lock holds no name, which falls
                    // through to the dictionary.
                    if (user.mId == userId && user.isValid()) {
                        name = user.getName();
                        break;
                    }
                }
            }
            if (SysUtils.Text.isEmpty(name)) {
                name = ShareData.sExtDataManager.getDictValue(slave.getSn(), ClibHmLockUser.getDictId(userId));
            }
        }
        if (SysUtils.Text.isEmpty(name)) {
            // & 0xFF shows the byte as 0 to 255 instead of a negative number.
            name = ThemeManager.getString(R.string.hmck_user_default_name, userId & 0xFF);
        }
        return name;
    }

    /** Users */
    public @Nullable ClibHmLockUser[] getLockUsers() {
        // Returns the info's own array, so changes through it reach the shared info.
        return mInfo != null ? mInfo.mUsers : null;
    }

    /** Whether the lock is open */
    public boolean isLockOpen() {
        return mInfo != null && mInfo.mStat != null && mInfo.mStat.mIsOpen;
    }

    public byte getBattery() {
        // 0 when the info or its state is null.
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mBattery : 0;
    }

    /** Number of the user created last, -1 when unknown */
    public int getLastCreateUserId() {
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mLastCreateUserId : -1;
    }

    /**
     * Creates a password user; the result comes as event 1719 (1716 first when the admin password is needed).
     *
     * @param userType user type
     * @param pwd user password
     * @return error code, 0 when sent
     */
    public int ctrlAddPwdUser(byte userType, String pwd) {
        // Calls native code with this device's handle and maps the raw result through
        // KitRs.clibRsMap. A 0 only means the request went out; the outcome arrives later as an
        // event.
        return KitRs.clibRsMap(jniAddPwdUser(getHandle(), userType, pwd));
    }

    /**
     * Sends the admin password.
     *
     * @param type check type (see {@link com.galmevo.hmlock.ui.HmLockAdminPwdFragment})
     * @param adminPwd admin password
     * @return error code, 0 when sent
     */
    public int ctrlAdminPwd(int type, String adminPwd) {
        // The type is passed on unchanged from the admin password page, which got it when opened.
        return KitRs.clibRsMap(jniAdminPwd(getHandle(), type, adminPwd));
    }

    @Override
    public int getMasterHandle() {
        // 0 when the info or its common part is missing.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.HM_LOCK;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.LOCK_HM;
    }

    @Override
    public String branchId() {
        // An unbound lock reports the shared unbound branch id instead of its own.
        return isUnBound() ? sUnBindBranchId : "branch.HmLockSlave";
    }

    @Override
    public int getNameRid() {
        return R.string.hmck_device_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.hmck_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.hmck_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.hmck_dev_icon;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero communication status colour wins; otherwise the main colour is used.
        int statRes = getCommDevStatusRes(true);
        return statRes == 0 ? R.color.comm_main : statRes;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // One span colours the whole short description with the same colour getMajorColorRid
        // returns.
        SpannableStringBuilder builder = new SpannableStringBuilder(getShortDesc());
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // A non-zero shared status resource takes precedence over the open or closed text.
        int stateRid = getShortDevStatusRes(false);
        if (stateRid != 0) {
            return ThemeManager.getString(stateRid);
        }
        return ThemeManager.getString(isLockOpen() ? R.string.hmck_lock_open : R.string.hmck_lock_close);
    }

    /**
     * The shared bit set is cleared before the bit is set, so bits from earlier calls never
     * remain.
     */
    @Override
    public @NonNull EnhBitSet getSwipeActions() {
        // edit only
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    /**
     * Returns -2 for every attribute and value, and nothing is sent to the device.
     */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // no quick control
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isFromList) {
        // Only a tap from the list opens the tab page, on its first tab; other callers get false
        // and handle the tap themselves.
        if (isFromList) {
            HmLockTabFragment.showThisPage(context, getHandle(), false);
            return true;
        }
        return false;
    }

    @Override
    public int hasAlarm() {
        // Low battery is the only condition checked, and only when checkDataValid holds; otherwise
        // 0.
        return checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery()) ? 2 : 0;
    }

    @Override
    public String parseAlarm(int alarmMask) {
        // alarmMask is ignored; the text depends only on hasAlarm and the device's display name.
        return hasAlarm() != 0 ? ThemeManager.getString(R.string.aicm_com_alarm_low_power, UiUtils.Dev.getDevShowName(this)) : null;
    }

    @Override
    public String parseAlarmType(int alarmType, Object extra) {
        return HmLockAlarmParser.parseAlarmType(alarmType);
    }

    @Override
    public int[] getSupportAlarmType() {
        return HmLockAlarmParser.getSupportAlarmTypes();
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // A null info gives a null message, but a notification is still built that links to the
        // tab page.
        String msg = mInfo != null ? HmLockAlarmParser.getCommAlarmString(this, mInfo.mCommAlarmInfo) : null;
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(msg).setGotoPage(HmLockTabFragment.class);
        return builder.create();
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // The item is not used; the tab page opens on the history tab and true is returned.
        HmLockTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        return HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false,
                HisRecdDataType.MCB_LOCK);
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // The agent is checked first so every slave object for the same handle shares one parser;
        // a new one is created and saved only when none is stored. The cast after this block
        // expects the stored parser to be an HmLockHisRecdParser, and setHandle runs on each call
        // so the parser refers to this device's handle.
        if (mHisRecdParser == null) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new HmLockHisRecdParser();
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        ((HmLockHisRecdParser) mHisRecdParser).setHandle(getHandle());
        return mHisRecdParser;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    /**
     * Native counterparts of the two ctrl methods; their raw codes are mapped by the callers.
     */
    private static native int jniAddPwdUser(int handle, byte userType, String pwd);
    private static native int jniAdminPwd(int handle, int type, String adminPwd);
}
