/*
 * Wraps a Wi-Fi aircon controller's info as a device for the shared device list and pages. Status
 * and the mDevs array come from the info; each call to getSubCtrlDevs or getSubCtrlDevById builds
 * new WifiSubCtrlAirconDev wrappers over the same info and array entries. Commands go to
 * CenterCtrlInfo with this device's handle, using sub-device id 0 for all air conditioners, and
 * results are mapped by KitRs. Whether a known brand code is set decides both the control page
 * opened and the list text.
 */
package com.galmevo.centercontroller.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.centercontroller.ui.AcCtrlSelectTypeFragment;
import com.galmevo.centercontroller.ui.AcCtrlTabFragment;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.CenterCtrlInfo;
import com.galmevo.centercontroller.impl.AcCtrlDev60SettingImpl;
import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.WifiAcCtrlInfo;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi aircon controller: the controller's air conditioners and the commands to all of them,
 * through the same library commands as the gateway accessory.
 */
public class WifiAcCtrlDev extends WifiDev implements AbsAcCtrlDev {
    /**
     * May be null; each getter here checks it and returns null instead.
     */
    private final WifiAcCtrlInfo mInfo;

    public WifiAcCtrlDev(WifiAcCtrlInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet actions = new EnhBitSet();
        actions.set(17);
        return actions;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean showTip) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", getHandle());
        bundle.putBoolean("bf.k.st", true);
        // With no known brand code the type selection page opens first; with one, the tab page
        // opens. Both pages get the handle in the bundle.
        SimpleActivity.startFragmentSingleTop(context,
                isSetBrandCode() ? AcCtrlTabFragment.class : AcCtrlSelectTypeFragment.class, bundle);
        return true;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        DefaultDevSettingImpl impl = new AcCtrlDev60SettingImpl();
        impl.setHandle(getHandle());
        return impl;
    }

    @Override
    public String branchId() {
        return null;
    }

    @Override
    public int getMajorColorRid() {
        return R.color.comm_main;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // Example: with a brand set and 3 sub-devices the text is "3" followed by the unit string;
        // a null array counts as 0. With no known brand only the not-set text is shown.
        String text = isSetBrandCode()
                ? (getClibAcCtrlDevs() != null ? getClibAcCtrlDevs().length : 0)
                        + ThemeManager.getString(R.string.ctrl_sub_dev_num_unit)
                : ThemeManager.getString(R.string.ctrl_no_set_type);
        return new SpannableStringBuilder(text);
    }

    @Override
    public int getDevAttr() {
        // Gives 1 only when every sub-device is on, which includes a null array since
        // isAllSubCtrlDevOpen then returns true; any sub-device that is off gives 2. This matches
        // ctrlDevAttr, where 1 switches all on and 2 all off.
        if (isAllSubCtrlDevOpen(true)) {
            return 1;
        }
        return 2;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int freshTime) {
        // Any attribute other than 1 or 2 returns -2 without sending a command.
        switch (attr) {
            case 1:
                return ctrlAllDevOnOff(true);
            case 2:
                return ctrlAllDevOnOff(false);
            default:
                return -2;
        }
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.CENTER_CONTROL;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ctrl_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.ctrl_dev_name;
    }

    @Override
    public ClibAcCtrlStat getAcCtrlStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    @Override
    public ClibAcCtrlDev[] getClibAcCtrlDevs() {
        return mInfo != null ? mInfo.mDevs : null;
    }

    @Override
    public BaseDev getSubCtrlDevById(byte sdId) {
        // Wraps the first entry with a matching id; the wrapper holds that entry itself, so its
        // local changes alter this controller's data.
        if (getClibAcCtrlDevs() != null) {
            for (ClibAcCtrlDev device : getClibAcCtrlDevs()) {
                if (device.getId() == sdId) {
                    return new WifiSubCtrlAirconDev(mInfo, device);
                }
            }
        }
        return null;
    }

    @Override
    public List<BaseDev> getSubCtrlDevs() {
        // Returns null for a null or empty array rather than an empty list, so callers such as
        // LnkgSubDevGenerator check for null.
        if (getClibAcCtrlDevs() == null || getClibAcCtrlDevs().length == 0) {
            return null;
        }
        List<BaseDev> devs = new ArrayList<>();
        for (ClibAcCtrlDev device : getClibAcCtrlDevs()) {
            devs.add(new WifiSubCtrlAirconDev(mInfo, device));
        }
        return devs;
    }

    @Override
    public int ctrlAcCode(byte stb, byte code) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlAcCode(getHandle(), stb, code));
    }

    @Override
    public int ctrlAllDevOnOff(boolean onOff) {
        // Id 0 addresses every air conditioner of the controller in one command.
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlOnOff(getHandle(), (byte) 0, onOff));
    }

    @Override
    public int ctrlAllDevPolicy(byte policy) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlPolicy(getHandle(), (byte) 0, policy));
    }

    @Override
    public int ctrlPolicyParam(byte type, byte param) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlPolicyParam(getHandle(), type, param));
    }

    @Override
    public boolean isAllSubCtrlDevOpen(boolean isOn) {
        // Example: two sub-devices on and one off with isOn true gives false at the third. A null
        // or empty array gives true for either isOn value.
        if (getClibAcCtrlDevs() != null) {
            for (ClibAcCtrlDev device : getClibAcCtrlDevs()) {
                if (device.isOnOff() != isOn) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isSetBrandCode() {
        ClibAcCtrlStat stat = getAcCtrlStat();
        // Only three brand codes count as set; any other code, or a missing status, reads as not
        // set.
        return stat != null && (stat.getBrandCode() == ClibAcCtrlStat.TYPE_BRAND_DAJIN
                || stat.getBrandCode() == ClibAcCtrlStat.TYPE_BRAND_GELI
                || stat.getBrandCode() == ClibAcCtrlStat.TYPE_BRAND_DONGZHI);
    }
}
