/*
 * Represents one lock slave device under a gateway. It turns the lock state kept in a YtLockInfo
 * into status text, colours, alarm and push notifications and history record hooks, and it sends
 * guard, lock and password commands through JNI. The constructor receives the YtLockInfo object,
 * and every accessor reads it through isDataValid(), which requires both the info and its mState
 * to be present. After a command call succeeds, the matching flag in mState is written locally, so
 * getters reflect the change without waiting for a new state report. History UI, history parser
 * and device settings objects are created lazily and then cached.
 */
package com.galmevo.ytlock.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.impl.AlarmNotifyInterface;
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
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.ytlock.R;
import com.galmevo.ytlock.data.CLibYtLockState;
import com.galmevo.ytlock.data.YtLockInfo;
import com.galmevo.ytlock.impl.YtLock60SettingImpl;
import com.galmevo.ytlock.impl.YtLockAlarm;
import com.galmevo.ytlock.impl.YtLockHisRecdParser;
import com.galmevo.ytlock.ui.YtLockTabFragment;

public class YtLockSlave extends MacbeeSlave implements
        AlarmNotifyInterface, HistoryRecordDev<ClibMcbHisRecdItem>, CommPushNotifyInterface,
        IYtLockCtrl {
    /**
     * Holds the same YtLockInfo that is passed to the superclass. Its mState field may be null
     * until the first state arrives or a command succeeds.
     */
    private YtLockInfo mInfo;

    private DefaultDevSettingImpl mDevSetting;
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI;

    public static native int jniYtModifyPwd(int handle, int oldPwd, int newPwd);
    public static native int jniYtCreatePwd(int handle, int pwd);
    public static native int jniYtGuardCtrl(int handle, boolean guard);
    public static native int jniYtLockCtrl(int handle, boolean doOut, int mode);

    /**
     * The info argument is kept in mInfo and is also given to the MacbeeSlave constructor.
     */
    public YtLockSlave(@NonNull YtLockInfo info) {
        super(info);
        mInfo = info;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.YT_LOCK;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean first) {
        // The control page opens only on first entry, and only when the device is online and has
        // state. In every other case the method returns false and opens nothing.
        if (first) {
            if (isOnline() && isDataValid()) {
                // 用户行为统计
                UserAnalysisAgent.Dev.mcbYtLock(context);

                YtLockTabFragment.showThisPage(context, getHandle(), false);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem clibItem) {
        // The history item is ignored. The same tab fragment is opened, with its last flag set to
        // true instead of false.
        YtLockTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    @Override
    public String branchId() {
        // An unbound slave reports the generic unbind branch, whatever its lock state.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.YtLockSlave";
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        // The two support flags are read once, when the UI object is created. If mInfo changes
        // later, the cached object keeps the old values. When mInfo is null, both flags are false.
        if (mHisRecdUI == null) {
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(
                    getHandle(), mInfo != null && mInfo.isSupportMacbeeV2(),
                    mInfo != null && mInfo.isSupportHisIndex(), HisRecdDataType.MCB_DETECT);
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        if (mHisRecdParser == null) {
            // A parser already registered with the history agent for this handle is reused. Only
            // when none exists is a YtLockHisRecdParser created and saved there, so later lookups
            // by the same handle find it.
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = new YtLockHisRecdParser();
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
    public int getNameRid() {
        return R.string.ylck_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ylck_dev_ic;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.ylck_colorful_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.ylck_dev_ic_in_gw;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // A non-zero common status string takes precedence over lock state. Otherwise the text is
        // guard state and lock state joined by "|", or a connecting message when no state exists.
        // For example, guarded with the door closed gives the guard text, then "|", then the
        // locked text.
        int strId = getShortDevStatusRes(false);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (strId != 0) {
            builder.append(ThemeManager.getString(strId));
        } else {
            if (isDataValid()) {
                builder.append(ThemeManager.getString(isGuard() ?
                        R.string.ylck_dev_status_guard :
                        R.string.ylck_dev_status_unguard));
                builder.append("|").append(ThemeManager.getString(isDoorOpen() ?
                        R.string.ylck_dev_status_unlock :
                        R.string.ylck_dev_status_locked));
            } else {
                builder.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
            }
        }

        // A single colour span covers the whole text. It uses the colour resource that the same
        // status helper returns for colour.
        int colorResId = getShortDevStatusRes(true);
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(colorResId)),
                0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context cxt) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // This builds the same text as the short description but uses the common status resource
        // and the given context, and separates the two parts with four spaces instead of "|".
        int strId = getCommDevStatusRes(false);
        if (strId != 0) {
            builder.append(cxt.getString(strId));
        } else {
            if (isDataValid()) {
                builder.append(cxt.getString(isGuard() ?
                        R.string.ylck_dev_status_guard :
                        R.string.ylck_dev_status_unguard));
                builder.append("    ").append(cxt.getString(isDoorOpen() ?
                        R.string.ylck_dev_status_unlock :
                        R.string.ylck_dev_status_locked));
            } else {
                builder.append(cxt.getString(R.string.bsvw_comm_connecting));
            }
        }

        int colorResId = getMajorColorRid();
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(colorResId)),
                0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public int getMajorColorRid() {
        int colorResId = getCommDevStatusRes(true);
        // A zero colour resource from the status helper falls back to the main common colour.
        return colorResId == 0 ? R.color.comm_main : colorResId;
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return YtLockAlarm.getSupportAlarmTypes();
    }

    @Nullable
    @Override
    public String parseAlarmType(int usrv, Object exParam) {
        // Only the usrv code is passed on; exParam is ignored.
        return YtLockAlarm.parseAlarmType(usrv);
    }

    @Nullable
    @Override
    public String parseAlarm(int alarmMsg) {
        return null;
    }

    @Override
    public int hasAlarm() {
        return 0;
    }

    @Override
    public NotificationMessage getAlarmNotifyMessage() {
        // When mInfo is null the message text is null, but a notification that opens the lock tab
        // is still built.
        String alarmMsg = mInfo != null ?
                YtLockAlarm.getAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mAlarmInfo)
                : null;
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(alarmMsg).setGotoPage(YtLockTabFragment.class);
        return builder.create();
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when either the info or its common info is missing.
        return mInfo != null && mInfo.mCommonInfo != null ?
                mInfo.mCommonInfo.mMasterHandle : 0;
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setGotoPage(YtLockTabFragment.class);
        return builder.create();
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.LOCK_YT;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            // The handle is set on every call, not only on creation, so the cached settings object
            // always carries the current getHandle() value.
            mDevSetting = new YtLock60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet actions = new EnhBitSet();
        actions.set(17);
        return actions;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        return super.doSwipeAction(fragment, action);
    }

    @Override
    public int getDevAttr() {
        // Guarded maps to 4 and unguarded to 8. ctrlDevAttr accepts the same two codes.
        return isGuard() ? 4 : 8;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int dstAttr, int flag) {
        boolean guard;
        // Codes other than 4 and 8 return -1 without calling the device.
        switch (dstAttr) {
            case 4:
                guard = true;
                break;
            case 8:
                guard = false;
                break;
            default:
                return -1;
        }

        return setGuard(guard);
    }

    public boolean isDataValid() {
        // Every state getter returns false when this is false, so an unknown state reads the same
        // as unguarded, closed or no saved password.
        return mInfo != null && mInfo.mState != null;
    }

    public boolean isGuard() {
        return isDataValid() ? mInfo.mState.mIsGuard : false;
    }

    public boolean isDoorOpen() {
        return isDataValid() ? mInfo.mState.mIsDoorOpen : false;
    }

    public boolean isSavedPwd() {
        return isDataValid() ? mInfo.mState.mIsSavedPwd : false;
    }

    @Override
    public int modifyPassword(int oldPwd, int newPwd) {
        // The native result is mapped by KitRs.clibRsMap, and only a mapped value of 0 updates
        // local state. Any other value is returned unchanged and leaves mState as it was.
        int rs = KitRs.clibRsMap(jniYtModifyPwd(getHandle(), oldPwd, newPwd));
        if (rs == 0 && mInfo != null) {
            // A missing state object is created so the flag can be recorded. From then on
            // isDataValid() returns true, and the other flags hold whatever a new CLibYtLockState
            // contains.
            if (mInfo.mState == null) {
                mInfo.mState = new CLibYtLockState();
            }
            mInfo.mState.mIsSavedPwd = true;
        }
        return rs;
    }

    @Override
    public int createPassword(int newPwd) {
        // Follows the same rule as modifyPassword: on a mapped result of 0, the saved-password
        // flag becomes true.
        int rs = KitRs.clibRsMap(jniYtCreatePwd(getHandle(), newPwd));
        if (rs == 0 && mInfo != null) {
            if (mInfo.mState == null) {
                mInfo.mState = new CLibYtLockState();
            }
            mInfo.mState.mIsSavedPwd = true;
        }
        return rs;
    }

    @Override
    public int setGuard(boolean isGuard) {
        // On success the local guard flag takes the requested value, so getDevAttr and the
        // descriptions show it at once.
        int rs = KitRs.clibRsMap(jniYtGuardCtrl(getHandle(), isGuard));
        if (rs == 0 && mInfo != null) {
            if (mInfo.mState == null) {
                mInfo.mState = new CLibYtLockState();
            }
            mInfo.mState.mIsGuard = isGuard;
        }
        return rs;
    }

    @Override
    public int setLock(boolean isDoorOpen, int type) {
        // The type is passed to the native call as its mode. Only the open or closed result is
        // stored locally, and only when the mapped result is 0.
        int rs = KitRs.clibRsMap(jniYtLockCtrl(getHandle(), isDoorOpen, type));
        if (rs == 0 && mInfo != null) {
            if (mInfo.mState == null) {
                mInfo.mState = new CLibYtLockState();
            }
            mInfo.mState.mIsDoorOpen = isDoorOpen;
        }
        return rs;
    }
}
