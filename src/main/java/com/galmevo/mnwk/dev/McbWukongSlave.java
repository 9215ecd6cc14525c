/*
 * Wraps one mini wukong behind the gateway and gives the app its state, commands, timers, history,
 * shortcut power and pages. Getters read the McbWukongInfo snapshot and return fixed defaults when
 * any part is missing. The set*() commands pass getHandle() to native calls and map the result
 * through KitRs.clibRsMap. The change*() methods only edit the cached work state and send nothing.
 * Settings and timer-extra helpers are created once and get the current handle on each request;
 * history helpers are created once.
 */
package com.galmevo.mnwk.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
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
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.data.ClibMcbWkNormalStat;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.mnwk.impl.McbWk60SettingImpl;
import com.galmevo.mnwk.impl.McbWkHisRecdParser;
import com.galmevo.mnwk.impl.McbWkShortcutTimerImpl;
import com.galmevo.mnwk.ui.McbWukongDevShortFragment;
import com.galmevo.mnwk.ui.McbWukongTabFragment;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.impl.DefaultTimerParser;
import com.galmevo.timer.impl.OnOffTimerExtraImpl;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

/**
 * Mini wukong (gateway sub-device): an IR air-conditioner controller. Each command goes to the
 * library with this slave's handle; the change*() methods only change the cached state.
 */
public class McbWukongSlave extends MacbeeSlave implements AcCtrlInterface, ShortcutPowerInterface,
        TimerDev, HistoryRecordDev<ClibMcbHisRecdItem>, LauncherInterface {
    /** The id of the group (McbWukongBranch) */
    public static final String BRANCH_ID = "branch.McbWukongSlave";

    protected McbWukongInfo mInfo;
    private McbWk60SettingImpl mSettingImpl;
    private OnOffTimerExtraImpl mTimerExtraImpl;
    private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI;

    public McbWukongSlave(DevInfoInterface devInfo) {
        super(devInfo);
        // The cast requires the info to be a McbWukongInfo; any other type throws
        // ClassCastException here.
        mInfo = (McbWukongInfo) devInfo;
    }

    /*------------------------------- data -------------------------------*/
    public ClibMcbWkWorkStat getWorkStat() {
        // All state getters below go through these three, so a missing info or sub-state gives
        // null here and a default value below.
        return mInfo != null ? mInfo.mMcbWkWorkStat : null;
    }

    public ClibMcbWkNormalStat getNormalStat() {
        return mInfo != null ? mInfo.mMcbWkNormalStat : null;
    }

    public ClibMcbWkAdjust getWkAdjust() {
        return mInfo != null ? mInfo.mMcbWkAdjust : null;
    }

    public boolean getPower() {
        return getWorkStat() != null && getWorkStat().getOnoff();
    }

    public byte getMode() {
        return getWorkStat() != null ? getWorkStat().getMode() : 0;
    }

    public byte getTemp() {
        return getWorkStat() != null ? getWorkStat().getTemp() : 0;
    }

    public byte getWind() {
        return getWorkStat() != null ? getWorkStat().getWind() : 0;
    }

    public byte getWindDirect() {
        return getWorkStat() != null ? getWorkStat().getWindDirect() : 0;
    }

    public byte getRoomTemp() {
        return getNormalStat() != null ? getNormalStat().mRoomTemp : 0;
    }

    public byte getRoomHum() {
        // Humidity defaults to -1 instead of 0, unlike the other readings, so a missing reading
        // differs from 0%.
        return getNormalStat() != null ? getNormalStat().mRoomHum : -1;
    }

    public byte getBattery() {
        return getNormalStat() != null ? getNormalStat().mBattery : 0;
    }

    public boolean isCharging() {
        return getNormalStat() != null && getNormalStat().mCharging;
    }

    /** IR data not yet fetched */
    public boolean isIrtInvalid() {
        // True when the normal state is missing or the library marked its IR data invalid.
        return getNormalStat() == null || !getNormalStat().mIrValid;
    }

    /** An IR code is matched */
    public boolean hasIrtCode() {
        // isIrtInvalid is checked first, so getNormalStat() is non-null on the right side; an
        // mIrId of 0 means unmatched.
        return !isIrtInvalid() && getNormalStat().mIrId != 0;
    }

    /** The auto check found a failed control */
    public boolean autoCheckFailed() {
        return getWkAdjust() != null && getWkAdjust().mAutoCheckFailed;
    }

    /** Storage key of the failed-control reminder, one per device */
    public static String buildKeyForCheckFlag(McbWukongSlave slave) {
        // For example, sn 123 gives the key mnwk.check.remind.123.
        return "mnwk.check.remind." + slave.getSn();
    }

    /*------------------------------- abilities -------------------------------*/
    public boolean isSupportOrientation() {
        return true;
    }

    public boolean isSupportOnoffCheck() {
        return true;
    }

    /**
     * changeNextMode reads this to decide whether a mode wrap lands on 0 or 1.
     */
    public boolean isSupportAutoMode() {
        return true;
    }

    /** Whether the wind can be set */
    public boolean isSupportCtrlMode() {
        return true;
    }

    public boolean isSupportAddrSet() {
        return false;
    }

    public boolean isSupportBattery() {
        return true;
    }

    public boolean isSupportLedSmartMode() {
        return true;
    }

    public boolean isSupportLedOpenMode() {
        return true;
    }

    /*------------------------------- control -------------------------------*/
    @Override
    public int setPower(boolean on) {
        // clibRsMap turns the library's return code into the app's result code; the cached work
        // state is not changed here.
        return KitRs.clibRsMap(jniMcbWkCtrlPower(getHandle(), on));
    }

    @Override
    public int setMode(byte mode) {
        return KitRs.clibRsMap(jniMcbWkCtrlMode(getHandle(), mode));
    }

    @Override
    public int setTemp(byte temp) {
        return KitRs.clibRsMap(jniMcbWkCtrlTemp(getHandle(), temp));
    }

    @Override
    public int setWind(byte wind) {
        return KitRs.clibRsMap(jniMcbWkCtrlWind(getHandle(), wind));
    }

    @Override
    public int setWindDirect(byte windDirect) {
        return KitRs.clibRsMap(jniMcbWkCtrlDirect(getHandle(), windDirect));
    }

    public int setAddr(byte addr) {
        return KitRs.clibRsMap(jniMcbWkSetAddr(getHandle(), addr));
    }

    public int setIrSyncOnoff(boolean on) {
        return KitRs.clibRsMap(jniMcbWkIrSync(getHandle(), on));
    }

    public int setSyncAirStat(boolean on) {
        return KitRs.clibRsMap(jniMcbWkShockSync(getHandle(), on));
    }

    public int setLedMode(byte mode) {
        return KitRs.clibRsMap(jniMcbWkLedMode(getHandle(), mode));
    }

    /**
     * Only the local copy changes; nothing is sent to the device.
     */
    public void changeLocalPower(boolean on) {
        if (getWorkStat() != null) {
            getWorkStat().setOnoff(on);
        }
    }

    public void changeNextPower() {
        // Flips the cached power. With no work state, getPower is false, but changeLocalPower then
        // does nothing.
        changeLocalPower(!getPower());
    }

    /** Mode cycles 0~4, skipping 0 without auto support */
    public void changeNextMode() {
        if (getWorkStat() != null) {
            // Trace: mode 4 gives 5, which is out of range, so it wraps to 0 (with auto support)
            // or to 1 (without). A stored 127 overflows to -128 and wraps the same way.
            byte mode = (byte) (getMode() + 1);
            if (mode < 0 || mode > 4) {
                mode = isSupportAutoMode() ? (byte) 0 : (byte) 1;
            }
            getWorkStat().setMode(mode);
        }
    }

    /** Wind 3→2→1→0→3 */
    public void changeNextWind() {
        if (getWorkStat() != null) {
            // Steps down: wind 1 gives 0, and wind 0 gives -1, which wraps to 3. Any stored value
            // above 4 gives more than 3 and also resets to 3.
            int wind = getWind() - 1;
            if (wind < 0 || wind > 3) {
                wind = 3;
            }
            getWorkStat().setWind((byte) wind);
        }
    }

    public void changeNextWindDirect() {
        if (getWorkStat() != null) {
            // Any non-zero direction counts as swing and toggles to 0.
            getWorkStat().setWindDirect(getWindDirect() == 0 ? (byte) 1 : (byte) 0);
        }
    }

    /** Values outside 16~30 take the nearest bound */
    public void changeLocalTemp(byte temp) {
        if (getWorkStat() != null) {
            // Clamps in int arithmetic: temp 35 becomes 30, temp 10 becomes 16, and any negative
            // byte becomes 16.
            getWorkStat().setTemp((byte) Math.max(16, Math.min(30, temp)));
        }
    }

    /*------------------------------- shortcut power -------------------------------*/
    public boolean supportShortcutPower() {
        // Support comes from the library-filled flag, not from the fixed capability methods above.
        return mInfo != null && mInfo.mIsSupportShortcutPower;
    }

    public ClibShortcutPower getShortcutPower() {
        return mInfo != null ? mInfo.mShortcutPower : null;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // Builds a new single-slave impl on each call; the impl reads this slave's info each time
        // it is asked.
        return new McbWkShortcutTimerImpl(this);
    }

    /*------------------------------- timers -------------------------------*/
    @Override
    public TimerInterface getTimerInterface() {
        if (mInfo != null && mInfo.mTimerInfo != null) {
            // Stamps the current handle on the cached timer info each time it is handed out.
            mInfo.mTimerInfo.setDevHandle(getHandle());
            return mInfo.mTimerInfo;
        }
        // Null when no timer info is cached.
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new DefaultTimerParser();
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        if (mTimerExtraImpl == null) {
            mTimerExtraImpl = new OnOffTimerExtraImpl();
        }
        // Set on every call, not only at creation, so the reused impl always carries the current
        // handle.
        mTimerExtraImpl.setHandle(getHandle());
        return mTimerExtraImpl;
    }

    /*------------------------------- history -------------------------------*/
    @Override
    public boolean isSupportHisRecd() {
        // History is offered only when the adjust settings report the new function version.
        return getWkAdjust() != null && getWkAdjust().mNewFunctionVer;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        if (mHisRecdUI == null) {
            // Created once, with the handle current at that time.
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false,
                    HisRecdDataType.MCB_DETECT);
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        if (mHisRecdParser == null) {
            // Reuses a parser the agent already keeps for this handle; otherwise it creates one
            // and saves it there, so later lookups for the same handle get the same parser.
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
        }
        if (mHisRecdParser == null) {
            mHisRecdParser = new McbWkHisRecdParser();
            HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
        }
        return mHisRecdParser;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // The item is not used; this always opens the history page for this slave and reports
        // true.
        McbWukongTabFragment.showTabHistPge(context, getHandle());
        return true;
    }

    /*------------------------------- pages and display -------------------------------*/
    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // Without adjust settings the page is not opened, and false tells the caller so; ctrlEn is
        // not used.
        if (getWkAdjust() == null) {
            return false;
        }
        McbWukongTabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public void createLauncher(@NonNull String name) {
        LauncherHelper helper = new LauncherHelper(name, getIconRid(),
                new LauncherHelper.Builder().setDeviceSn(getSn()));
        LauncherHelper.showCreateToast(helper.create());
    }

    @Override
    public void loadLauncher(Context context) {
        // A launcher opens the same control page, and the result is not checked.
        gotoControlPage(context, true);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mSettingImpl == null) {
            mSettingImpl = new McbWk60SettingImpl();
        }
        // Set on every call, so the reused settings impl targets the current handle.
        mSettingImpl.setHandle(getHandle());
        return mSettingImpl;
    }

    /** Home page shortcut control */
    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        if (show) {
            // Showing opens the shortcut fragment with McbWukongDevShortFragment; hiding is left
            // to the base class with show false.
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), McbWukongDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // Priority: a common status string (any non-zero resource) comes first, then the power-off
        // text, then mode and set temperature. For example, mode 1 at temp 26 gives the mode text,
        // a space, then the temperature text.
        int status = getCommDevStatusRes(false);
        if (status != 0) {
            desc.append(ThemeManager.getString(status));
        } else if (!getPower()) {
            desc.append(AcUiUtil.parsePowerDesc(false));
        } else {
            desc.append(AcUiUtil.parseModeDesc(getMode())).append(' ')
                    .append(UiUtils.TempHum.getCentTempDesc(getTemp()));
        }
        return desc;
    }

    @Override
    public int getMajorColorRid() {
        return R.color.comm_main;
    }

    @Override
    public int getNameRid() {
        return R.string.mnwk_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mnwk_ic_dev;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mnwk_ic_dev;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mnwk_ic_dev;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.WUKONG_MINI;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_WUKONG;
    }

    @Override
    public String branchId() {
        // An unbound slave reports the shared unbound branch id instead of BRANCH_ID.
        return isUnBound() ? sUnBindBranchId : BRANCH_ID;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // Attribute control is refused with -1, and getDevAttr reports 0.
        return -1;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        // Gives 0 when no info or common info is cached.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    /*------------------------------- natives -------------------------------*/
    private static native int jniMcbWkCtrlPower(int handle, boolean on);

    /**
     * Each native takes the slave handle first and returns a raw library code, which the public
     * setters map through KitRs.clibRsMap.
     */
    private static native int jniMcbWkCtrlMode(int handle, byte mode);

    private static native int jniMcbWkCtrlTemp(int handle, byte temp);

    private static native int jniMcbWkCtrlWind(int handle, byte wind);

    private static native int jniMcbWkCtrlDirect(int handle, byte direct);

    private static native int jniMcbWkSetAddr(int handle, byte addr);

    private static native int jniMcbWkIrSync(int handle, boolean on);

    private static native int jniMcbWkShockSync(int handle, boolean on);

    private static native int jniMcbWkLedMode(int handle, byte mode);

    /** Sets the IR resend count */
    public static native int jniMcbWkIrSendCount(int handle, byte count);

    /** Sets the IR adjust delay (seconds) */
    public static native int jniMcbWkIrAdjustDelay(int handle, short delay);

    /**
     * Adjust: type 0 on/off check or auto adjust, 1 orientation, 2 operation, 3 parameters; value
     * is each adjustment's result or choice
     */
    public static native int jniMcbWkAdjust(int handle, byte type, byte value);
}
