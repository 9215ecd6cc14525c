/*
 * Presents one Wi-Fi aircon to the app. Display text, colour and the on/off attribute come from
 * the KxmAirconStat in the info. The attribute switch in ctrlDevAttr goes through ctrlKxmAircon,
 * which calls the native control with this device's handle. The same KxmAirconInfo also supplies
 * the shortcut power timer, the timers and the common aircon info, and the current handle is
 * stamped into the timer objects each time they are handed out. Child lock, smart curve and smart
 * temperature are refused with -2.
 */
package com.galmevo.kxmaircon.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.data.KxmAirconInfo;
import com.galmevo.kxmaircon.ui.KxmAirconDevShortFragment;
import com.galmevo.kxmaircon.ui.KxmAirconTabFragment;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.impl.DefaultTimerParser;
import com.galmevo.timer.impl.OnOffTimerExtraImpl;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi aircon (thermostat). Its state comes from {@link KxmAirconInfo}; every control goes through
 * {@link #ctrlKxmAircon(byte, byte)}. Child lock and the smart curves are not offered by it.
 */
public class KxmAirconDev extends WifiDev implements IKxmAirconCtrl, ICommonAirconCtrl,
        ShortcutPowerInterface, TimerDev {
    /**
     * This is the same object passed to the super constructor, and each reader checks it for null.
     */
    protected KxmAirconInfo mInfo;
    /**
     * Built on first request and then reused; its handle is reset on every request.
     */
    private OnOffTimerExtraImpl mTimerExtraImpl;
    /** Reused by getSwipeActions, cleared and refilled on each call. */
    private EnhBitSet mSwipeActions = new EnhBitSet();

    public KxmAirconDev(KxmAirconInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SMART_TEMP_KXM;
    }

    @Override
    public String branchId() {
        return "branch.KxmAirconDev";
    }

    @Override
    public int getNameRid() {
        return R.string.kmac_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.kmac_dev_icon;
    }

    @Override
    public int getMajorColorRid() {
        // The status colour comes first, falling back to the main colour when the base class
        // returns 0.
        int resId = getCommDevStatusRes(true);
        return resId != 0 ? resId : R.color.comm_main;
    }

    /**
     * The common status (offline ...) first; else "mode temperature" when on, power off when off.
     */
    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int resId = getCommDevStatusRes(false);
        ClibKxmAirconStat stat = getAirconStat();
        // Example: online and on gives the mode text plus the set temperature, and online and off
        // gives power off. A status resource skips this block and shows that status. With no
        // status and no state, the text is the online string.
        if (resId == 0 && stat != null) {
            if (stat.isOnoff()) {
                return builder.append(stat.getModeDesc()).append(" ")
                        .append(UiUtils.TempHum.getCentTempDesc(stat.getSetTemp()));
            }
            resId = R.string.cmac_power_off;
        }
        return builder.append(ThemeManager.getString(resId != 0 ? resId : R.string.bsvw_comm_online));
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Callers get the shared field, so a set kept from an earlier call changes with the next
        // one.
        mSwipeActions.clear();
        mSwipeActions.set(17);
        return mSwipeActions;
    }

    /** 1: on, 2: off, 0: unknown */
    @Override
    public int getDevAttr() {
        ClibKxmAirconStat stat = getAirconStat();
        return stat == null ? 0 : (stat.isOnoff() ? 1 : 2);
    }

    /** Attribute 1 switches the aircon on, 2 off; anything else sends nothing. */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        if (attr != 1 && attr != 2) {
            return -1;
        }
        // Action 1 is power (see IKxmAirconCtrl): attr 1 sends value 1 and attr 2 sends 0. The
        // value argument is not read.
        return ctrlKxmAircon((byte) 1, (byte) (attr == 1 ? 1 : 0));
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // the common settings page
        return null;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // ctrlEn is not read; the tab page is opened with this device's handle.
        SimpleActivity.startFragment(context, KxmAirconTabFragment.class, getHandle());
        return true;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        // Showing opens the short control page with the handle under bf.k.handle; hiding is handed
        // to the base class.
        if (show) {
            Bundle args = new Bundle();
            args.putInt("bf.k.handle", getHandle());
            KxmAirconDevShortFragment.showThisPage(fragment, args, KxmAirconDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    public ClibKxmAirconStat getAirconStat() {
        return mInfo != null ? mInfo.mKxmStat : null;
    }

    @Override
    public int ctrlKxmAircon(byte action, byte value) {
        // Every call and its mapped result are logged at error level, whether or not it succeeds.
        int ret = KitRs.clibRsMap(KxmAirconInfo.jniCtrlKxmAircon(getHandle(), action, value));
        Log.Clib.e("jniCtrlKxmAircon handle:" + getHandle() + ", action:" + action + ", value:" + value
                + "-----ret:" + ret);
        return ret;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new adapter is built on each call. Its methods read mInfo when they run, so they see
        // the info's current shortcut fields.
        return new ShortcutPowerImpl() {
            @Override
            public ClibShortcutPower getShortcutPower() {
                return mInfo != null ? mInfo.mShortcutPower : null;
            }

            @Override
            public boolean isSupportShortcutPower() {
                return mInfo != null && mInfo.mIsSupportShortcutPower;
            }

            @Override
            public int sendShortcutPowerCmd(boolean enable, boolean onOff, int time) {
                return KitRs.clibRsMap(KxmAirconInfo.jniSetShortcutPower(getHandle(), enable, onOff, time));
            }
        };
    }

    @Override
    public TimerInterface getTimerInterface() {
        if (mInfo != null && mInfo.mTimerInfo != null) {
            // Setting the handle first lets timerSet and timerDel in KxmAirconTimerInfo address
            // this device. Returns null when the info has no timer info.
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
            mTimerExtraImpl = new OnOffTimerExtraImpl();
        }
        mTimerExtraImpl.setHandle(getHandle());
        return mTimerExtraImpl;
    }

    @Override
    public ClibCmacInfo getCmacInfo() {
        return mInfo != null ? mInfo.mCmacInfo : null;
    }

    @Override
    public boolean isTgbShowMode() {
        return true;
    }

    /**
     * The work modes, the same ones {@link ClibKxmAirconStat#changeNextMode()} steps through.
     */
    @NonNull
    @Override
    public List<ACSmartMode> getModeDesc(boolean isShortcut) {
        // Four modes in a fixed order, each pairing a string with a ClibKxmAirconStat constant.
        // isShortcut does not change the list.
        List<ACSmartMode> modes = new ArrayList<>();
        modes.add(new ACSmartMode(ThemeManager.getString(R.string.kmac_mode_cold), ClibKxmAirconStat.KXM_WM_COLD));
        modes.add(new ACSmartMode(ThemeManager.getString(R.string.kmac_mode_hot_fan), ClibKxmAirconStat.KXM_WM_FAN_HOT));
        modes.add(new ACSmartMode(ThemeManager.getString(R.string.kmac_mode_hot_water), ClibKxmAirconStat.KXM_WM_WATER_HOT));
        modes.add(new ACSmartMode(ThemeManager.getString(R.string.kmac_mode_hot_water_fan),
                ClibKxmAirconStat.KXM_WM_FAN_WATER_HOT));
        return modes;
    }

    @Override
    public byte getStandbyMode() {
        return 0;
    }

    /** Not offered by this aircon: -2, nothing is sent. */
    @Override
    public int ctrlChildLock(byte lock) {
        return -2;
    }

    @Override
    public int ctrlSmartCurve(ClibCmacSTC curve) {
        // Smart curve and smart temperature are refused the same way: -2, and nothing is sent.
        return -2;
    }

    @Override
    public int ctrlSmartTemp(ClibCmacSCT temp) {
        return -2;
    }

    @Override
    public int getRoomHum() {
        // Room humidity is not reported, so this is always 0.
        return 0;
    }

    @Override
    public float getRoomTemp() {
        ClibKxmAirconStat stat = getAirconStat();
        // Returns 0 until a state has arrived.
        return stat != null ? stat.getRoomTemp() : 0;
    }

    @Override
    public float getMinTemp() {
        // The temperature bounds come from the stat class's constants.
        return ClibKxmAirconStat.KXM_TEMP_MIN;
    }

    @Override
    public float getMaxTemp() {
        return ClibKxmAirconStat.KXM_TEMP_MAX;
    }
}
