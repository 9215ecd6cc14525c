/*
 * Presents a bath heater behind a gateway as a slave device. Each query reads from the
 * BathHeaterInfo given at construction, and returns null or 0 when that info or its parts are
 * missing. ctrlSlaveHeat and ctrlSampleSlave send commands to the native library on the device
 * handle and map its return codes with KitRs.clibRsMap. The status line prefers a communication
 * status text, and otherwise shows heating or online as BathHeaterHelper judges. Opening the
 * device shows its shortcut page, and gotoControlPage leads from there to the common settings
 * page.
 */
package com.galmevo.mcbbathheater.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbathheater.R;
import com.galmevo.mcbbathheater.data.BathHeaterInfo;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.mcbbathheater.helper.BathHeaterHelper;
import com.galmevo.mcbbathheater.ui.BthhDevShortFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * Bath heater sub-device: two heaters, light, vent, fan and other switches; its control page is the
 * shortcut page {@link BthhDevShortFragment}.
 */
public class BathHeaterSlave extends MacbeeSlave {
    /**
     * The same object is handed to the superclass; it is kept here so the getters below can reach
     * its digest, common info and status.
     */
    private BathHeaterInfo mInfo;

    public BathHeaterSlave(BathHeaterInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when either the info or its common info is missing.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_BATH_HEATER;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.NONE;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bthh_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.bthh_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.bthh_dev_name;
    }

    @Override
    public String branchId() {
        // Unbound slaves all report sUnBindBranchId, so they are grouped apart from bound ones,
        // which share the fixed id below.
        return isUnBound() ? sUnBindBranchId : "branch.BathHeaterSlave";
    }

    public ClibBathHeaterStat getBathHeaterStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    /**
     * Controls the two heaters
     */
    public int ctrlSlaveHeat(boolean heat1, boolean heat2) {
        // Both heater states go out in one call, so a caller changing one heater passes the
        // other's wanted state too; the mapped code is 0 on success.
        return KitRs.clibRsMap(jniBthhCtrlHeat(getHandle(), heat1, heat2));
    }

    /**
     * A single on/off control
     * @param type 0 light, 1 fan, 3 vent, 4 smart standby, 5 auto bath
     * @param value 1 on, 0 off
     */
    public int ctrlSampleSlave(byte type, int value) {
        return KitRs.clibRsMap(jniBthhCtrlSample(getHandle(), type, value));
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A nonzero resource is a communication status, and it takes precedence; with status 0,
        // heater 2 on shows the heating text and both heaters off shows online.
        int status = getCommDevStatusRes(false);
        if (status != 0) {
            ssb.append(ThemeManager.getString(status));
        } else {
            ssb.append(ThemeManager.getString(BathHeaterHelper.getInstance().isHeat(getBathHeaterStat())
                    ? R.string.bthh_heating : R.string.bsvw_comm_online));
        }
        return ssb;
    }

    @Override
    public int getMajorColorRid() {
        // The same check with true yields a colour resource; 0 falls back to the main colour.
        int colorRid = getCommDevStatusRes(true);
        return colorRid != 0 ? colorRid : R.color.comm_main;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // 17: edit (rename, unbind)
        EnhBitSet bitSet = new EnhBitSet();
        // Only bit 17 is set, so edit is the only swipe action.
        bitSet.set(17);
        return bitSet;
    }

    /**
     * The bath heater's control page is its shortcut page; the "control page" opened from it is the
     * common device settings page (rename...)
     */
    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        if (show) {
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), BthhDevShortFragment.class);
            return true;
        }
        // Only the show case is handled here; hiding is left to the superclass.
        return super.showControlPage(fragment, false);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // Opens the settings page whatever ctrlEn is, and always reports success.
        SimpleActivity.startFragment(context, CmpgDeviceSettingFragment.class, getHandle());
        return true;
    }

    private static native int jniBthhCtrlHeat(int handle, boolean heat1, boolean heat2);

    private static native int jniBthhCtrlSample(int handle, byte type, int value);
}
