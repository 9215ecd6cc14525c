/*
 * Presents a Wi-Fi aircon to the app: status text and color, swipe action, control pages, timers,
 * shortcut power and the common aircon controls. Device state is read from the LkAirconInfo given
 * at construction, and the getters fall back to null or 0 when that info or its state is missing.
 * Power and child lock go to the native library through ctrlLkAircon, and the shortcut timer goes
 * through its own native call. Smart curve and smart temperature return -2.
 */
package com.galmevo.lkaircon.dev;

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
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.data.LkAirconInfo;
import com.galmevo.lkaircon.ui.LkAirconDevShortFragment;
import com.galmevo.lkaircon.ui.LkAirconTabFragment;
import com.galmevo.lkaircon.ui.util.LkAirconUtil;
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
 * The Wi-Fi aircon (thermostat). Its state comes from {@link LkAirconInfo}; every control, child lock
 * included, goes through {@link #ctrlLkAircon(byte, int)}. The smart curves are not offered by it.
 */
public class LkAirconDev extends WifiDev implements ILkAirconCtrl, ICommonAirconCtrl,
        ShortcutPowerInterface, TimerDev {
    private LkAirconInfo mInfo;
    /**
     * Created on first use and then reused; its handle is set again on each getTimerExtraInterface
     * call.
     */
    private OnOffTimerExtraImpl mTimerExtraImpl;
    /** Reused by getSwipeActions, cleared and refilled on each call. */
    private EnhBitSet mSwipeActions = new EnhBitSet();

    public LkAirconDev(LkAirconInfo info) {
        super(info);
        // Kept as the concrete type so the aircon fields can be read without casts.
        mInfo = info;
    }

    @Override
    protected ClibDevDigest getDigest() {
        // Null when the constructor was given no info.
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SMART_TEMP_LK;
    }

    @Override
    public String branchId() {
        return "branch.LkAirconDev";
    }

    @Override
    public int getNameRid() {
        return R.string.lkac_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.lkac_dev_icon;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero common status color wins; otherwise the main color is used.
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
        ClibLkAirconStat stat = getLkAirconStat();
        // For example, online and on in cold mode at 26 gives the run mode text, a space and the
        // temperature text, while online and off gives the power-off string. A status resource or
        // a missing state skips this block.
        if (resId == 0 && stat != null) {
            if (stat.isOnoff()) {
                return builder.append(LkAirconUtil.parseRunMode(stat.getRunMode())).append(" ")
                        .append(UiUtils.TempHum.getCentTempDesc(stat.getSetTemp()));
            }
            resId = R.string.cmac_power_off;
        }
        // Reached with a status resource, with the power-off resource, or with 0 when the state is
        // missing, in which case the online text shows.
        return builder.append(ThemeManager.getString(resId != 0 ? resId : R.string.bsvw_comm_online));
    }

    @Override
    public EnhBitSet getSwipeActions() {
        mSwipeActions.clear();
        // Bit 17 is the only swipe action set.
        mSwipeActions.set(17);
        return mSwipeActions;
    }

    /** 1: on, 2: off, 0: unknown */
    @Override
    public int getDevAttr() {
        ClibLkAirconStat stat = getLkAirconStat();
        return stat == null ? 0 : (stat.isOnoff() ? 1 : 2);
    }

    /** Attribute 1 switches the aircon on, 2 off; anything else sends nothing. */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        if (attr != 1 && attr != 2) {
            return -1;
        }
        // Action 0 is power: attr 1 sends value 1 and attr 2 sends value 0.
        return ctrlLkAircon((byte) 0, attr == 1 ? 1 : 0);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // the common settings page
        return null;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // Opens the tab page for this handle whatever ctrlEn is.
        SimpleActivity.startFragment(context, LkAirconTabFragment.class, getHandle());
        return true;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        if (show) {
            Bundle args = new Bundle();
            // The short page finds the device by this handle key.
            args.putInt("bf.k.handle", getHandle());
            LkAirconDevShortFragment.showThisPage(fragment, args, LkAirconDevShortFragment.class);
            return true;
        }
        // Hiding is left to the base class.
        return super.showControlPage(fragment, false);
    }

    public ClibLkAirconStat getLkAirconStat() {
        return mInfo != null ? mInfo.mLkStat : null;
    }

    @Override
    public int ctrlLkAircon(byte action, int value) {
        // The native code is mapped to the kit's result code before it is logged and returned.
        int ret = KitRs.clibRsMap(LkAirconInfo.jniCtrlLkAircon(getHandle(), action, value));
        Log.Clib.e("jniCtrlLkAircon handle:" + getHandle() + ", action:" + action + ", value:" + value
                + "-----ret:" + ret);
        return ret;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new adapter on each call; it reads mInfo when asked, so it sees later updates of the
        // shortcut power data.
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
                // Sends without checking isSupportShortcutPower, so the caller decides.
                return KitRs.clibRsMap(LkAirconInfo.jniSetShortcutPower(getHandle(), enable, onOff, time));
            }
        };
    }

    @Override
    public TimerInterface getTimerInterface() {
        // Null until the library has reported timer info.
        if (mInfo != null && mInfo.mTimerInfo != null) {
            // The timer info is given the handle each time before it is handed out, so its
            // commands address this device.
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
     * The run modes, the same ones {@link ClibLkAirconStat#changeNextRunMode()} steps through.
     */
    @NonNull
    @Override
    public List<ACSmartMode> getModeDesc(boolean isShortcut) {
        List<ACSmartMode> modes = new ArrayList<>();
        // Gives cold, aeration and hot in that order, each labeled with the same text the status
        // line uses.
        for (byte mode : new byte[]{ClibLkAirconStat.LK_RUN_COLD, ClibLkAirconStat.LK_RUN_AERATION,
                ClibLkAirconStat.LK_RUN_HOT}) {
            modes.add(new ACSmartMode(LkAirconUtil.parseRunMode(mode), mode));
        }
        return modes;
    }

    @Override
    public byte getStandbyMode() {
        return 0;
    }

    @Override
    public int ctrlChildLock(byte lock) {
        // Action 1 is child lock, and lock passes through as the value.
        return ctrlLkAircon((byte) 1, lock);
    }

    /** Not offered by this aircon: -2, nothing is sent. */
    @Override
    public int ctrlSmartCurve(ClibCmacSTC curve) {
        return -2;
    }

    /** Not offered by this aircon: -2, nothing is sent. */
    @Override
    public int ctrlSmartTemp(ClibCmacSCT temp) {
        return -2;
    }

    @Override
    public int getRoomHum() {
        // There is no humidity reading here, so the result is 0.
        return 0;
    }

    @Override
    public float getRoomTemp() {
        ClibLkAirconStat stat = getLkAirconStat();
        // Gives 0 when the state is missing, which reads the same as 0 degrees.
        return stat != null ? stat.getHouseTemp() : 0;
    }

    @Override
    public float getMinTemp() {
        // Lower bound of the set temperature range, in degrees Celsius; the upper bound is 35.
        return 5;
    }

    @Override
    public float getMaxTemp() {
        return 35;
    }
}
