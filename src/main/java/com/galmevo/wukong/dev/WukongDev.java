/*
 * Device object for one wukong: reads from the WukongInfo it was built with and sends commands
 * through static natives keyed by getHandle(). Getters fall back to defaults (0, false, -1 for
 * humidity, null) when the info or its work state is absent. The set and key methods return the
 * KitRs-mapped native result and leave the cache untouched, while the change methods only edit the
 * cached work state, so the two are independent. Helpers for settings, timer extras and
 * electricity are created once on first request and get the current handle on every request.
 */
package com.galmevo.wukong.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.electric.ElecCtrlInterface;
import com.galmevo.electric.ElectricDev;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.electric.impl.CommUdpElecCtrl;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.impl.DefaultTimerParser;
import com.galmevo.timer.impl.OnOffTimerExtraImpl;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.data.ClibWukongWorkState;
import com.galmevo.wukong.data.WukongInfo;
import com.galmevo.wukong.ui.WuKongTabFragment;
import com.galmevo.wukong.ui.WukongDevShortFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wukong (Wi-Fi aircon companion): controls an air conditioner by IR. Each command goes to the
 * library with this device's handle; the change*() methods only change the cached state.
 */
public class WukongDev extends WifiDev implements AcCtrlInterface, ShortcutPowerInterface, TimerDev,
        ElectricDev, ICommonAirconCtrl {
    /** The id of the group (WukongBranch) */
    public static final String BRANCH_ID = "branch.WukongDev";

    protected WukongInfo mInfo;
    private Default60DevSettingImpl mSettingImpl;
    private OnOffTimerExtraImpl mTimerExtraImpl;
    private ElecCtrlInterface mElecCtrl;

    public WukongDev(DevInfoInterface devInfo) {
        super(devInfo);
        // The cast requires a WukongInfo; any other info type throws ClassCastException here.
        mInfo = (WukongInfo) devInfo;
    }

    /*------------------------------- data -------------------------------*/
    public ClibWukongWorkState getWorkState() {
        // Every state getter below goes through this, so a missing info or work state gives their
        // defaults.
        return mInfo != null ? mInfo.mWorkState : null;
    }

    public boolean getPower() {
        return getWorkState() != null && getWorkState().isOnoff();
    }

    public byte getMode() {
        return getWorkState() != null ? getWorkState().getMode() : 0;
    }

    public byte getTemp() {
        return getWorkState() != null ? getWorkState().getTemp() : 0;
    }

    public byte getWind() {
        return getWorkState() != null ? getWorkState().getWind() : 0;
    }

    public byte getWindDirect() {
        return getWorkState() != null ? getWorkState().getWindDirection() : 0;
    }

    @Override
    public float getRoomTemp() {
        // The cached byte is widened to float, so readings come in whole degrees.
        return getWorkState() != null ? getWorkState().mRoomTemp : 0;
    }

    @Override
    public int getRoomHum() {
        // -1 marks a missing reading, keeping it apart from a real 0 percent.
        return getWorkState() != null ? getWorkState().mRoomHum : -1;
    }

    public byte getChildLock() {
        return getWorkState() != null ? getWorkState().mChildLock : 0;
    }

    public boolean isSupportControl() {
        return mInfo != null && mInfo.mSupportControl;
    }

    public boolean isSupportSnapshotLearn() {
        return mInfo != null && mInfo.mSupportSnapshotLearn;
    }

    public boolean isSupportHour24Curve() {
        return mInfo != null && mInfo.mSupportHour24Curve;
    }

    public boolean isSupportHisRecd() {
        return mInfo != null && mInfo.mSupportHisRecd;
    }

    public boolean isSameCodePower() {
        return mInfo != null && mInfo.mSameCodePower;
    }

    public boolean isSameCodeWindDirect() {
        return mInfo != null && mInfo.mSameCodeWindDirect;
    }

    /** Custom keys, null when none */
    public ClibWukongIrKey[] getAllIrKeys() {
        return mInfo != null ? mInfo.mIrKeys : null;
    }

    /**
     * Linear search that returns the first key with this id, or null when there are no keys or
     * none matches.
     */
    public ClibWukongIrKey getIrKeyById(byte keyId) {
        ClibWukongIrKey[] keys = getAllIrKeys();
        if (keys != null) {
            for (ClibWukongIrKey key : keys) {
                if (key.getId() == keyId) {
                    return key;
                }
            }
        }
        return null;
    }

    /** The number of keys has reached the limit */
    public boolean isKeysNumOutOffLimit() {
        ClibWukongIrKey[] keys = getAllIrKeys();
        // Example: a limit of 10 with 10 keys gives true and with 9 keys gives false; with no key
        // array it is false whatever the limit.
        return mInfo != null && keys != null && keys.length >= mInfo.mMaxKeyNum;
    }

    /*------------------------------- control -------------------------------*/
    @Override
    public int setPower(boolean on) {
        // Only sends the command; the cached power changes only through changeLocalPower or a
        // later update of the info.
        return KitRs.clibRsMap(jniWukongCtrlPower(getHandle(), on));
    }

    @Override
    public int setMode(byte mode) {
        return KitRs.clibRsMap(jniWukongCtrlMode(getHandle(), mode));
    }

    @Override
    public int setTemp(byte temp) {
        return KitRs.clibRsMap(jniWukongCtrlTemp(getHandle(), temp));
    }

    @Override
    public int setWind(byte wind) {
        return KitRs.clibRsMap(jniWukongCtrlWind(getHandle(), wind));
    }

    @Override
    public int setWindDirect(byte windDirect) {
        return KitRs.clibRsMap(jniWukongCtrlWindDirect(getHandle(), windDirect));
    }

    /** Same-code power adjustment: whether the aircon is on (true) or off now */
    public int wukongOnoffAdjust(boolean on) {
        return KitRs.clibRsMap(jniWukongOnoffAdjust(getHandle(), on));
    }

    /** Same-code swing adjustment: whether the aircon is swinging now */
    public int wukongAdjustFanState(boolean on) {
        return KitRs.clibRsMap(jniWukongAdjustFanState(getHandle(), on));
    }

    public int wukongCtrlLearntKey(byte keyId) {
        // The id is sent as given; ids come from the keys in getAllIrKeys.
        return KitRs.clibRsMap(jniWukongCtrlKey(getHandle(), keyId));
    }

    public int wukongDeleteKey(byte keyId) {
        return KitRs.clibRsMap(jniWukongDeleteKey(getHandle(), keyId));
    }

    public void changeLocalPower(boolean on) {
        if (getWorkState() != null) {
            getWorkState().mOnoff = on;
        }
    }

    public void changeNextPower() {
        // Flips the cached power; with no work state nothing changes.
        changeLocalPower(!getPower());
    }

    /** Mode cycles 0~4 */
    public void changeNextMode() {
        if (getWorkState() != null) {
            // Example: 4 becomes 5 and wraps to 0, 2 becomes 3; a negative cached mode such as -3
            // gives -2 and also resets to 0.
            int mode = getMode() + 1;
            getWorkState().mMode = (byte) (mode > 4 || mode < 0 ? 0 : mode);
        }
    }

    public void changeLocalWind(byte wind) {
        if (getWorkState() != null) {
            getWorkState().mWind = wind;
        }
    }

    /** Wind 3→2→1→0→3 */
    public void changeNextWind() {
        // No work-state check here; changeLocalWind skips the write when there is none. Example: 0
        // gives -1 and wraps to 3, 2 gives 1, and an out-of-range 5 gives 4 and resets to 3.
        int wind = getWind() - 1;
        changeLocalWind((byte) (wind < 0 || wind > 3 ? 3 : wind));
    }

    public void changeNextWindDirect() {
        if (getWorkState() != null) {
            // Only 0 turns into 1; any other direction, such as 2, turns into 0.
            getWorkState().mWindDirection = getWindDirect() == 0 ? (byte) 1 : (byte) 0;
        }
    }

    /** Values outside 16~30 take the nearest bound */
    public void changeLocalTemp(int temp) {
        if (getWorkState() != null) {
            // Example: 35 is stored as 30, 10 as 16, 25 unchanged; these bounds match getMinTemp
            // and getMaxTemp.
            getWorkState().mTemp = (byte) Math.max(16, Math.min(30, temp));
        }
    }

    /*------------------------------- shortcut power -------------------------------*/
    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A one-device list, so the same implementation serves a single device and a group.
        return new ShortcutImpl(Collections.singletonList(this));
    }

    /**
     * Shortcut power timer of one wukong or a group: the state is the first supporting device's;
     * the command goes to every device.
     */
    static class ShortcutImpl implements ShortcutPowerImpl {
        /**
         * A copy of the given list, so later changes to the caller's list do not reach it.
         */
        private final List<WukongDev> mDevs = new ArrayList<>();

        ShortcutImpl(List<WukongDev> devs) {
            mDevs.addAll(devs);
        }

        @Override
        public ClibShortcutPower getShortcutPower() {
            // The first device flagged as supporting it wins, and its mShortcutPower may itself be
            // null.
            for (WukongDev dev : mDevs) {
                if (dev.mInfo != null && dev.mInfo.mIsSupportShortcutPower) {
                    return dev.mInfo.mShortcutPower;
                }
            }
            return null;
        }

        @Override
        public boolean isSupportShortcutPower() {
            for (WukongDev dev : mDevs) {
                if (dev.mInfo != null && dev.mInfo.mIsSupportShortcutPower) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int sendShortcutPowerCmd(boolean enable, boolean onOff, int time) {
            int ret = -1;
            for (WukongDev dev : mDevs) {
                // Sent to every device regardless of its support flag, and the raw native result
                // is compared with 0 without KitRs mapping; any success makes the result 0.
                if (jniWukongShortcutPower(dev.getHandle(), enable, onOff, time) == 0) {
                    ret = 0;
                }
            }
            return ret;
        }
    }

    /*------------------------------- timers -------------------------------*/
    @Override
    public TimerInterface getTimerInterface() {
        // The shared timer info gets this device's handle on every call, so its natives target
        // this device.
        if (mInfo != null && mInfo.mTimerInfo != null) {
            mInfo.mTimerInfo.setDevHandle(getHandle());
            return mInfo.mTimerInfo;
        }
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new DefaultTimerParser();
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        if (mTimerExtraImpl == null) {
            // Created on first use and reused; the handle is refreshed on each call.
            mTimerExtraImpl = new OnOffTimerExtraImpl();
        }
        mTimerExtraImpl.setHandle(getHandle());
        return mTimerExtraImpl;
    }

    /*------------------------------- pages and display -------------------------------*/
    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // ctrlEn is not used; the tab page is opened and true returned in every case.
        WuKongTabFragment.showThisPage(context, getHandle(), false);
        return true;
    }

    /*------------------------------- electricity -------------------------------*/
    @Override
    public boolean isSupportElectric() {
        // Needs both an electricity object and its own support flag.
        return getElectricInterface() != null && getElectricInterface().isSupport();
    }

    @Override
    public ElectricInfo getElectricInterface() {
        return mInfo != null ? mInfo.mElecricInfo : null;
    }

    @Override
    public ElecCtrlInterface getElecCtrlInterface() {
        if (mElecCtrl == null) {
            // Same lazy creation as the timer helper, with the handle set on every call.
            mElecCtrl = new CommUdpElecCtrl();
        }
        mElecCtrl.setHandle(getHandle());
        return mElecCtrl;
    }

    /*------------------------------- common aircon (24 hour curve) -------------------------------*/
    @Override
    public ClibCmacInfo getCmacInfo() {
        return mInfo != null ? mInfo.mCmacInfo : null;
    }

    @Override
    public boolean isTgbShowMode() {
        // The common-aircon options below report fixed values: no mode list, standby mode 0.
        return false;
    }

    @NonNull
    @Override
    public List<ACSmartMode> getModeDesc(boolean isShortcut) {
        return new ArrayList<>();
    }

    @Override
    public byte getStandbyMode() {
        return 0;
    }

    /** Child lock, smart curve and smart temp are not offered: -2, nothing is sent. */
    @Override
    public int ctrlChildLock(byte lock) {
        return -2;
    }

    @Override
    public int ctrlSmartCurve(ClibCmacSTC curve) {
        return -2;
    }

    @Override
    public int ctrlSmartTemp(ClibCmacSCT temp) {
        return -2;
    }

    @Override
    public float getMinTemp() {
        // 16 to 30 is the range changeLocalTemp clamps to.
        return 16;
    }

    @Override
    public float getMaxTemp() {
        return 30;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mSettingImpl == null) {
            // Created once, then reused with the current handle.
            mSettingImpl = new Default60DevSettingImpl();
        }
        mSettingImpl.setHandle(getHandle());
        return mSettingImpl;
    }

    /** Home page shortcut control */
    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        if (show) {
            // Showing opens the shared shortcut page with this module's fragment; hiding is left
            // to the base class.
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), WukongDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // Off shows only the power-off text; on shows the mode text, a space, then the set
        // temperature, such as mode 1 and 26 giving the mode-1 text followed by 26 as a Celsius
        // reading.
        if (!getPower()) {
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
        return R.string.wukg_device_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.wukg_ic_dev;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.wukg_ic_dev;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.WUKONG;
    }

    @Override
    public String branchId() {
        return BRANCH_ID;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet bitSet = new EnhBitSet();
        // A set with the single bit 17.
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getDevAttr() {
        // Reports no attributes, and ctrlDevAttr returns -1 for any request.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return -1;
    }

    @Override
    public ClibWifiDevInfo getCommWifiInfo() {
        // Null when there is no info, as with getDigest below.
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    /*------------------------------- natives -------------------------------*/
    private static native int jniWukongCtrlPower(int handle, boolean on);

    private static native int jniWukongCtrlMode(int handle, byte mode);

    private static native int jniWukongCtrlTemp(int handle, byte temp);

    private static native int jniWukongCtrlWind(int handle, byte wind);

    private static native int jniWukongCtrlWindDirect(int handle, byte windDirect);

    private static native int jniWukongOnoffAdjust(int handle, boolean on);

    private static native int jniWukongAdjustFanState(int handle, boolean on);

    private static native int jniWukongCtrlKey(int handle, byte keyId);

    private static native int jniWukongDeleteKey(int handle, byte keyId);

    private static native int jniWukongShortcutPower(int handle, boolean enable, boolean onOff, int time);

    /**
     * Public, unlike the control natives, because WukongTimerInfo and WukongKeyLearnHelper call
     * these directly.
     */
    public static native int jniWukongTimerSet(int handle, String clsName, ClibOnoffTimer timer);

    public static native int jniWukongTimerDel(int handle, short tid);

    /** Adds (keyId 0) or renames a custom key */
    public static native int jniWukongSetKey(int handle, byte keyId, String name);

    /** Adds (keyId 0) or updates a snapshot key from the aircon's current state */
    public static native int jniWukongSnapshotKey(int handle, byte keyId, String name);

    /** Starts learning the key's IR code */
    public static native int jniWukongLearnKey(int handle, byte keyId);

    /** Stops learning */
    public static native int jniWukongStopLearn(int handle);
}
