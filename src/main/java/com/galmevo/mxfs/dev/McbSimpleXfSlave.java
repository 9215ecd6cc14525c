/*
 * Wraps a McbSimpleXFInfo as a controllable fresh-air slave. It reads power and fan speed from the
 * info's mC9Stat and turns them into list text, colors and an on/off attribute. Power commands go
 * out through the native jniCtrlXfC9. When the info or status is missing, the getters return
 * defaults such as 0, false, null or an online label. Control requests go through ctrlDevAttr or
 * ctrlXfC9Aircon, and opening the control page requires force.
 */
package com.galmevo.mxfs.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mxfs.R;
import com.galmevo.mxfs.data.ClibSimpleXfStat;
import com.galmevo.mxfs.data.McbSimpleXFInfo;
import com.galmevo.mxfs.ui.McbSimpleXfControlFragment;
import com.galmevo.mxfs.ui.helper.McbXfC9Helper;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;

public class McbSimpleXfSlave extends MacbeeSlave {
    /**
     * Same object that is passed to the superclass, kept with its concrete type to reach mC9Stat
     * and mCommonInfo.
     */
    private McbSimpleXFInfo mInfo;
    /**
     * Reused on every getSwipeActions call, so callers receive the same set object each time.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    public McbSimpleXfSlave(McbSimpleXFInfo info) {
        super(info);
        this.mInfo = info;
    }

    @Override
    public String branchId() {
        return McbSimpleXfBranchDev.sBranchId;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.FRESH_AIR_C9;
    }

    @Override
    protected ClibDevDigest getDigest() {
        if (null != mInfo) {
            return mInfo.mDigest;
        }
        return null;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        if (null != mInfo) {
            return mInfo.mCommonInfo;
        }
        return null;
    }

    @Override
    public int getNameRid() {
        return R.string.mxfs_dev_name_fresh_air;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mxfs_dev_icon_fresh_air;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mxfs_colorful_dev_icon_air;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mxfs_dev_ic_in_gw;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_XF_C9;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero common status color wins; otherwise the main color is used.
        int devStatusRes = getCommDevStatusRes(true);
        return devStatusRes != 0 ? devStatusRes : R.color.comm_main;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // Text priority is a non-zero common status string first, then the fan speed text while
        // the unit is on, then power off, then online when no status record exists. For example,
        // status 0 with mOnOff true and mFanSpeed 2 gives McbXfC9Helper.getWindStr(2).
        int devStatusRes = getCommDevStatusRes(false);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String desc;
        if (devStatusRes != 0) {
            desc = ThemeManager.getString(devStatusRes);
        } else {
            ClibSimpleXfStat airconStat = getAirconStat();
            if (null != airconStat) {
                if (airconStat.isOnOff()) {
                    desc = McbXfC9Helper.getWindStr(getWindSpeed());
                } else {
                    devStatusRes = R.string.mxfs_power_off;
                    desc = ThemeManager.getString(devStatusRes);
                }
            } else {
                devStatusRes = R.string.bsvw_comm_online;
                desc = ThemeManager.getString(devStatusRes);
            }
        }
        builder.append(desc);
        return builder;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // Chooses text the same way as getMajorDesc but from the short status resource. The whole
        // string is then colored with getShortDevStatusRes(true).
        int devStatusRes = getShortDevStatusRes(false);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String desc;
        if (devStatusRes != 0) {
            desc = ThemeManager.getString(devStatusRes);
        } else {
            ClibSimpleXfStat airconStat = getAirconStat();
            if (null != airconStat) {
                if (airconStat.isOnOff()) {
                    desc = McbXfC9Helper.getWindStr(getWindSpeed());
                } else {
                    devStatusRes = R.string.mxfs_power_off;
                    desc = ThemeManager.getString(devStatusRes);
                }
            } else {
                devStatusRes = R.string.bsvw_comm_online;
                desc = ThemeManager.getString(devStatusRes);
            }
        }
        builder.append(desc);
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true))), 0,
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean force) {
        // Without force, nothing opens and false is returned. With force, the visit is logged to
        // analytics before the page opens.
        if (force) {
            UserAnalysisAgent.Dev.mcbXfC9(context);
            McbSimpleXfControlFragment.showThisPage(context, getHandle());
            return true;
        }
        return false;
    }

    @Nullable
    public ClibSimpleXfStat getAirconStat() {
        if (null != mInfo) {
            return mInfo.mC9Stat;
        }
        return null;
    }

    public boolean getPower() {
        // Returns false when the info or status is missing, so a missing record reads as off.
        return mInfo != null && mInfo.mC9Stat != null && mInfo.mC9Stat.isOnOff();
    }

    /**
     * Returns 0, the XF_C9_FS_UNKNOWN value, when the info or status is missing.
     */
    public byte getWindSpeed() {
        if (null != mInfo && null != mInfo.mC9Stat) {
            return mInfo.mC9Stat.getFanSpeed();
        }
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Cleared first, so bit 17 is the only bit set in the returned set.
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int getDevAttr() {
        ClibSimpleXfStat airconStat = getAirconStat();
        if (null != airconStat) {
            // 1: 开, 2: 关, 0: 未知
            return airconStat.isOnOff() ? 1 : 2;
        }
        return 0;
    }

    /**
     * Maps attribute 1 to power value 1 and attribute 2 to power value 0. Any other value sends
     * nothing and returns -1.
     */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment frag, int value, int errStrId) {
        int action;
        switch (value) {
            case 1:
                action = 1;
                break;
            case 2:
                action = 0;
                break;
            default:
                return -1;
        }
        return ctrlXfC9Aircon(McbSimpleXFInfo.ACT_C9_ONOFF, (byte) action);
    }

    public int ctrlXfC9Aircon(byte action, byte value) {
        // The native result is mapped through KitRs.clibRsMap before it is returned. Every call is
        // logged with the handle, action, value and mapped result.
        int ret = KitRs.clibRsMap(McbSimpleXFInfo.jniCtrlXfC9(getHandle(), action, value));
        Log.Clib.e("jniCtrlXfC9 handle:" + getHandle() + "," +
                "action:" + action + ", value:" + value + "-----ret:" + ret);
        return ret;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when the info or its common part is missing.
        if (null != mInfo && null != mInfo.mCommonInfo) {
            return mInfo.mCommonInfo.getMasterHandle();
        }
        return 0;
    }
}
