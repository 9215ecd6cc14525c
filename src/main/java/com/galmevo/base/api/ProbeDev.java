/*
 * Presents a device known only from a probe record as a BaseDev placeholder. It cannot be
 * controlled, swiped or configured, and opening it sends an admin to the add-device page with its
 * serial number. When the probe info can build a BaseDev, the icon, name resource and nickname
 * come from that device. Otherwise fixed probe resources and the serial number are used.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.R;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

public class ProbeDev extends BaseDev {
    private ProbeDevInfo mProbeDevInfo = null;
    /**
     * Null when createDevInterface returns something that is not a BaseDev, including null,
     * because instanceof is false for null. Each delegating getter checks it.
     */
    private BaseDev partialDev;

    public ProbeDev(ProbeDevInfo devInterface) {
        super(devInterface);
        mProbeDevInfo = devInterface;

        DevInterface dev = mProbeDevInfo.createDevInterface();
        if (dev instanceof BaseDev) {
            this.partialDev = (BaseDev) dev;
        }
    }

    @Override
    public String branchId() {
        return "branch.ProbeBranchDev";
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mProbeDevInfo != null ? mProbeDevInfo.mDigest : null;
    }

    @Override
    public String getFaqUrl() {
        return null;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        return null;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        return null;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.MAX;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int ctrlCmd, int ctrlValue) {
        // -2 is the same code that WifiDev.doSwipeAction returns for an action it does not handle.
        return -2;
    }

    public int getHomeId() {
        return mProbeDevInfo != null && mProbeDevInfo.mProbeInfo != null ? mProbeDevInfo.mProbeInfo.mHomeId : 0;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needLogin) {
        // Returns true only when needLogin is set and the user has ADMIN permission. With
        // needLogin false, nothing is opened and false is returned. The serial number is passed
        // under the add.dev.scan.sn key.
        boolean res = false;
        if (needLogin) {
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return res;
            }

            Bundle oldData = new Bundle();
            oldData.putLong("add.dev.scan.sn", getSn());
            UiShareData.sCmpgManager.gotoAddDevPage(context, oldData);
            res = true;
        }
        return res;
    }

    @Override
    public int getIconRid() {
        return partialDev != null ? partialDev.getIconRid() : R.drawable.bsvw_probe_icon;
    }

    @Override
    public int getNameRid() {
        return partialDev != null ? partialDev.getNameRid() : R.string.bsvw_comm_unknow_dev;
    }

    @Override
    public int getSmallIconRid() {
        return partialDev != null ? partialDev.getSmallIconRid() : R.drawable.bsvw_probe_icon;
    }

    @Override
    public int getIconColorRid() {
        // Colours are fixed and not delegated, so the device looks offline even when partialDev
        // supplies the icon.
        return R.color.comm_offline_color;
    }

    @Override
    public int getMajorColorRid() {
        return R.color.comm_black_60;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        return -2;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        return new SpannableStringBuilder(
                ThemeManager.getString(R.string.bsvw_comm_lan_scan_dev));
    }

    @Override
    public String getNickName() {
        // Falls back to the serial number in decimal, so serial 12345 is shown as 12345.
        return partialDev != null ? partialDev.getNickName() : String.valueOf(getSn());
    }
}
