/*
 * Models a gateway slave device of the HTL_LOCK slave type on top of a single HtlLockInfo snapshot
 * that it shares with its superclass. Status, battery, volume, language and user data are read
 * from that snapshot, with fixed fallbacks when it or its parts are null. Each public ctrl method
 * forwards to a static native call with this device's handle and passes the code it returns
 * through KitRs.clibRsMap. The history UI and parser are created lazily and registered in
 * HistoryRecordAgent under the handle, so objects for the same handle share them. The control,
 * history and notification entries lead to an unlock password dialog or HtlLockHistoryFragment.
 */
package com.galmevo.htllock.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.McbHisRecdAgentUIImpl;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibAddUserParam;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.data.ClibNoticeParam;
import com.galmevo.htllock.data.ClibNoticeStat;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.data.HtlLockInfo;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.htllock.impl.HtlLockHisRecdParser;
import com.galmevo.htllock.ui.HtlLockHistoryFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

public class HtlLockSlave extends MacbeeSlave implements CommAlarmNotifyInterface, HistoryRecordDev<ClibMcbHisRecdItem>,
        CommPushNotifyInterface {

    /**
     * The same object is handed to the superclass; every getter here null-checks it, and
     * setVolume/setLanguage write into its mStat, so the change is seen by anything else holding
     * this info.
     */
    private HtlLockInfo mInfo = null;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI = null;
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser = null;
    /**
     * Reused on every getSwipeActions call, so a previously returned set changes when the method
     * is called again.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public HtlLockSlave(HtlLockInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // getCommDevStatusRes(false) yields a string resource, and 0 means there is no special
        // status, so the text becomes the online string; the whole text is then coloured with the
        // matching colour resource from getMajorColorRid.
        int status = getCommDevStatusRes(false);
        if (status == 0) {
            status = R.string.bsvw_comm_online;
        }
        desc.append(ThemeManager.getString(status));
        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, desc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    @Override
    public int getMajorColorRid() {
        // Makes the same status call with true to get a colour resource; 0 falls back to
        // R.color.comm_main, which keeps the text and colour in step.
        int colorId = getCommDevStatusRes(true);
        return colorId == 0 ? R.color.comm_main : colorId;
    }

    public byte getBattery() {
        // Reports 0 when either the info or its stat block is missing.
        return (mInfo == null || mInfo.mStat == null) ? 0 : mInfo.mStat.mBattery;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.LOCK_HTL;
    }

    @Override
    public String branchId() {
        // An unbound device reports the shared unbind branch id instead of the lock branch, so it
        // is not grouped under HtlLockBranchSlave.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return HtlLockBranchSlave.sBranchId;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    // 支持查看历史记录页面
    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem recdItem) {
        // recdItem is ignored; the page is always opened for this device's handle and the call
        // always reports that it was handled.
        HtlLockHistoryFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // With no info the message stays null, and the notification is still built, pointing at
        // the history page.
        String msg = mInfo != null ?
                HtlLockHelper.parseAlarmMsg(this, mInfo.mCommAlarmInfo) : null;
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(msg).setGotoPage(HtlLockHistoryFragment.class);
        return builder.create();
    }

    @Override
    @Nullable
    public int[] getSupportAlarmType() {
        return HtlLockHelper.getSupportAlarmType();
    }

    @Override
    @Nullable
    public String parseAlarmType(int alarmType, Object extra) {
        // extra is not used; the type alone is decoded by the helper.
        return HtlLockHelper.parseAlarmType(alarmType);
    }

    @Override
    @Nullable
    public String parseAlarm(int alarmType) {
        // alarmType is ignored: the only alarm produced is low power, and the result is null when
        // the data is invalid or the battery is not low.
        String alarmMsg = null;
        if (checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery())) {
            alarmMsg = ThemeManager.getString(R.string.bsvw_comm_alarm_power);
        }
        return alarmMsg;
    }

    @Override
    public int hasAlarm() {
        // Uses the same condition as parseAlarm, so hasAlarm returns 2 exactly when parseAlarm
        // returns a message, and 0 otherwise.
        return checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBattery()) ?
                2 : 0;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        // Lookup order is this field, then the agent's copy for the handle, then a new
        // McbHisRecdAgentUIImpl saved back into the agent, so a second object for the same handle
        // reuses it instead of creating another.
        if (mHisRecdUI == null) {
            mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(getHandle());
            if (mHisRecdUI == null) {
                mHisRecdUI = new McbHisRecdAgentUIImpl(getHandle(), true);
                HistoryRecordAgent.getInstance().saveHisRecdUI(getHandle(), mHisRecdUI);
            }
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        if (mHisRecdParser == null) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                // Same three-step lookup as the UI; the new parser is given the handle before
                // being saved, so the shared copy is bound to this device.
                mHisRecdParser = new HtlLockHisRecdParser();
                ((HtlLockHisRecdParser)mHisRecdParser).setHandle(getHandle());
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    @Override
    @Deprecated
    public boolean gotoControlPage(Context context, boolean checkAuth) {
        return false;
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean checkAuth) {
        // When authorization is required and missing, only a toast is shown, yet true is still
        // returned so callers treat the request as handled; with checkAuth false the check is
        // skipped.
        if (checkAuth && !isAuthorized()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_not_auth_dev_tips));
            return true;
        }
        // 发送开锁界面显示 事件
        UserAnalysisAgent.Dev.mcbHtlLock(fragment.getContext());
        // Opened only after the analytics event above, which is sent only for authorized or
        // unchecked requests.
        HtlLockHelper.showInputPwdDialog(fragment, this);
        return true;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Cleared first so that bit 17 is the only bit set in the returned set.
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    // 设置设备属性
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return -2;
    }

    /**
     * Each native declaration below is paired with a public wrapper that supplies getHandle() as
     * the first argument and maps the raw return code through KitRs.clibRsMap.
     */
    private static native int jniLoginAdmin(int handle, String pwd);

    public int ctrlLoginAdmin(String pwd) {
        return KitRs.clibRsMap(jniLoginAdmin(getHandle(), pwd));
    }

    private static native int jniCtrlSample(int handle, byte type, int value);

    public int ctrlSample(byte type, int value) {
        return KitRs.clibRsMap(jniCtrlSample(getHandle(), type, value));
    }

    private static native int jniCtrlDeleteUser(int handle, short uid);

    public int ctrlDeleteUser(short uid) {
        return KitRs.clibRsMap(jniCtrlDeleteUser(getHandle(), uid));
    }

    private static native int jniCtrlUserName(int handle, String param, ClibSetNameParam name);

    public int ctrlUserName(ClibSetNameParam param) {
        // Struct-style parameters are passed together with their class name in the form produced
        // by JniUtil.toJniClassName; the same pattern is used for the name, picture, add-user,
        // PIN, bind, unbind and notice calls.
        return KitRs.clibRsMap(jniCtrlUserName(getHandle(), JniUtil.toJniClassName(ClibSetNameParam.class), param));
    }

    private static native int jniCtrlUserPic(int handle, String param, ClibSetPicParam pic);

    public int ctrlUserPic(ClibSetPicParam param) {
        return KitRs.clibRsMap(jniCtrlUserPic(getHandle(), JniUtil.toJniClassName(ClibSetPicParam.class), param));
    }

    private static native int jniCtrlAddUser(int handle, String param, ClibAddUserParam addUser);

    public int ctrlAddUser(ClibAddUserParam param) {
        return KitRs.clibRsMap(jniCtrlAddUser(getHandle(), JniUtil.toJniClassName(ClibAddUserParam.class), param));
    }

    private static native int jniCtrlSetPin(int handle, String param, ClibHtlLockSetPin setPin);

    public int ctrlSetPin(ClibHtlLockSetPin pin) {
        return KitRs.clibRsMap(jniCtrlSetPin(getHandle(), JniUtil.toJniClassName(ClibHtlLockSetPin.class), pin));
    }

    private static native int jniCtrlSetBind(int handle, String param, ClibBindParam clibBindParam);

    public int ctrlSetBind(ClibBindParam param) {
        return KitRs.clibRsMap(jniCtrlSetBind(getHandle(), JniUtil.toJniClassName(ClibBindParam.class), param));
    }

    private static native int jniCtrlSetUnbind(int handle, String param, ClibBindParam clibBindParam);

    public int ctrlSetUnbind(ClibBindParam param) {
        return KitRs.clibRsMap(jniCtrlSetUnbind(getHandle(), JniUtil.toJniClassName(ClibBindParam.class), param));
    }

    private static native int jniCtrlSetNotice(int handle, String param, ClibNoticeParam clibNoticeParam);

    public int ctrlSetNotice(ClibNoticeParam param) {
        return KitRs.clibRsMap(jniCtrlSetNotice(getHandle(), JniUtil.toJniClassName(ClibNoticeParam.class), param));
    }

    private static native int jniCtrlUserSetRemind(int handle, short uid, boolean remind);

    public int ctrlSetUserRemind(short uid, boolean remind) {
        return KitRs.clibRsMap(jniCtrlUserSetRemind(getHandle(), uid, remind));
    }

    /**
     * Changes only the cached stat; this method sends nothing to the device, and it does nothing
     * when the info or stat is missing.
     */
    public void setVolume(byte vol) {
        if (mInfo != null && mInfo.mStat != null) {
            mInfo.mStat.mVolume = vol;
        }
    }

    public byte getVolume() {
        // Falls back to 3 when the info or stat is missing or when checkVolumeValid rejects the
        // stored value, so callers never receive an unchecked volume.
        return (mInfo == null || mInfo.mStat == null || !mInfo.mStat.checkVolumeValid()) ?
                3 : mInfo.mStat.mVolume;
    }

    public byte getLanguage() {
        // Same pattern as getVolume, with 1 as the fallback when the stored language fails
        // checkLanguageValid.
        return (mInfo == null || mInfo.mStat == null || !mInfo.mStat.checkLanguageValid()) ?
                1 : mInfo.mStat.mLanguage;
    }

    public void setLanguage(byte language) {
        if (mInfo != null && mInfo.mStat != null) {
            mInfo.mStat.mLanguage = language;
        }
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when either the info or its common block is missing.
        return (mInfo == null || mInfo.mCommonInfo == null) ? 0 : mInfo.mCommonInfo.getMasterHandle();
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Nullable
    public ClibNoticeStat[] getNoticeStats() {
        return mInfo != null ? mInfo.mNotifyStat : null;
    }

    @Nullable
    public ClibUserManage[] getUserManages() {
        return mInfo != null ? mInfo.mUserManage : null;
    }

    public @Nullable ClibHtlLockSetPin getLastPin() {
        return mInfo != null ? mInfo.mSetPin : null;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.HTL_LOCK;
    }

    @Override
    @Nullable
    public PushMessage getCommPushNotifyMessage() {
        // Carries only the handle and the target page; no message text is set here.
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setHandle(getHandle()).
                setGotoPage(HtlLockHistoryFragment.class);
        return builder.create();
    }

    @Override
    public int getIconRid() {
        return R.drawable.hlck_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.hlck_colorful_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.hlck_dev_icon_in_gw;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int getNameRid() {
        return R.string.hlck_device_name;
    }
}
