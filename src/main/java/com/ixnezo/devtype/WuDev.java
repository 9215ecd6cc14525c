package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.ixnezo.clib.DevInfo;

import java.util.ArrayList;

/**
 * A kind of device in the older version: how its devices are listed (title, icon, text,
 * colour), which pages they open and how they are switched.
 */
public abstract class WuDev {
    /** The device types this kind stands for. */
    protected final int[] mTypes;
    /** Sub types per type, null when there are none. */
    protected final int[][] mSubTypes;
    /** Firmware versions of this kind. */
    protected final ArrayList<String> mVersions;

    public WuDev(int[] type, ArrayList<String> strVers) {
        this(type, null, strVers);
    }

    public WuDev(int[] type, int[][] subType, ArrayList<String> strVers) {
        mTypes = type;
        mSubTypes = subType;
        mVersions = strVers;
    }

    /** Title of the kind's group in the device list. */
    public abstract int getGroupTitleRid();

    public abstract int getDevIconRid();

    /** Text that tells of a firmware upgrade. */
    public abstract int getUpgradeTipRid();

    public abstract int getDevListTabColorRid();

    /** Opens a device's control page; b holds its extras ("handle"). */
    public abstract void gotoControlPage(BaseActivity curActivity, Bundle b);

    /** Opens the page that follows configuring a device. */
    public abstract void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b);

    /** Whether the device has the data that its pages need. */
    public abstract boolean checkData(DevInfo dev);

    public abstract boolean isSubDevInfoValid(DevInfo devInfo);

    public abstract int getDevDescColor(Context ctx, DevInfo dev);

    /** Switches the device; false when it was not sent. */
    public abstract boolean setPower(DevInfo dev, boolean onoff);

    public abstract boolean getPowerStat(DevInfo dev);

    /** The device's own data (such as a teapot's state), null when it has none. */
    public Object getSubDevInfo(DevInfo dev) {
        return dev == null || dev.com_udp_info == null ? null : dev.com_udp_info.device_info;
    }

    /** Online or offline; kinds describe their online devices further. */
    public String getDevDescText(Context ctx, DevInfo dev) {
        return ctx.getString(dev != null && dev.is_online ? R.string.sys_dev_state_online
                : R.string.sys_dev_state_offline);
    }

    /**
     * A device that is not online: its text in gray. Null for an online device, which its kind
     * describes.
     */
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
        if (dev != null && dev.is_online) {
            return null;
        }
        String text = getDevDescText(ctx, dev);
        SpannableStringBuilder buffer = new SpannableStringBuilder(text);
        buffer.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.read_gray)), 0,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return buffer;
    }
}
