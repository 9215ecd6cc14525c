/*
 * Wraps a McbHeatValveInfo as the heat valve's device object. Getters read the info the library
 * fills, giving 0, false or null when the info or its temperature part is missing. Controls go
 * through native calls keyed by the device handle, with results mapped by KitRs.clibRsMap. The
 * list row shows the common device status when there is one, otherwise the manual temperature or
 * power off. Tapping the row opens McbHeatValueCtrl60Fragment.
 */
package com.galmevo.heatvalve.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.heatvalve.R;
import com.galmevo.heatvalve.data.ClibHeatValveTemp;
import com.galmevo.heatvalve.data.McbHeatValveInfo;
import com.galmevo.heatvalve.ui.ui60.McbHeatValueCtrl60Fragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

/**
 * Heat valve sub-device: manual temperature (0.1 degree), room temperature, child lock, battery;
 * the temperature parameters are sent as a whole.
 */
public class McbHeatValveSlave extends MacbeeSlave {
    /**
     * Same object as passed to super, kept typed so heat-valve fields can be read. It may be null,
     * so every reader checks it.
     */
    private McbHeatValveInfo mInfo;

    public McbHeatValveSlave(McbHeatValveInfo info) {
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
        // 0 when either the info or its common part is missing.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_HEAT_VALVE;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.HEAT_VALVE;
    }

    @Override
    public int getIconRid() {
        return R.drawable.htvl_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.htvl_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.htvl_device_name;
    }

    @Override
    public String branchId() {
        // An unbound valve reports the shared sUnBindBranchId instead of its own branch id.
        return isUnBound() ? sUnBindBranchId : "branch.McbHeatValveSlave";
    }

    private ClibHeatValveTemp getTempInfo() {
        return mInfo != null ? mInfo.mTemp : null;
    }

    /* Manual temperature in 0.1 degree */
    public short getManualTemp() {
        // Tenths of a degree, as stored; 0 when there is no temperature part.
        return getTempInfo() != null ? getTempInfo().mManualTemp : 0;
    }

    public short getHeatTemp() {
        return getTempInfo() != null ? getTempInfo().mHeatTemp : 0;
    }

    public short getEconomyTemp() {
        return getTempInfo() != null ? getTempInfo().mEconomyTemp : 0;
    }

    /* Room temperature in degrees Celsius */
    public float getRoomTemp() {
        // Divides by 10, so mRoomTemp 215 gives 21.5.
        return mInfo != null ? mInfo.mRoomTemp / 10f : 0;
    }

    public boolean isChildLock() {
        return mInfo != null && mInfo.mChildLock;
    }

    public byte getBattery() {
        return mInfo != null ? mInfo.mBattery : 0;
    }

    public boolean isPowerOn() {
        // On means a temperature part is present with a manual temperature above 45: 46 is on,
        // while 45, 30 or a missing part is off.
        return getTempInfo() != null && !getTempInfo().isManualOff();
    }

    /**
     * Sends the temperature parameters
     */
    public int ctrlTemp(ClibHeatValveTemp temp) {
        // Sends all three temperatures in one object, passing its JNI class name so the library
        // can read its fields.
        return KitRs.clibRsMap(jniCtrlHeatValveTemp(getHandle(),
                JniUtil.toJniClassName(ClibHeatValveTemp.class), temp));
    }

    /**
     * A single heat valve control
     * @param type the control type
     * @param value the control value
     */
    public int ctrlHeatValve(int type, byte value) {
        return KitRs.clibRsMap(jniCtrlHeatValve(getHandle(), type, value));
    }

    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new helper on each call. It reads mInfo.mShortcutPower whenever asked, so support
        // simply means that part is present at the time.
        return new ShortcutPowerImpl() {
            @Override
            public ClibShortcutPower getShortcutPower() {
                return mInfo != null ? mInfo.mShortcutPower : null;
            }

            @Override
            public boolean isSupportShortcutPower() {
                return getShortcutPower() != null;
            }

            @Override
            public int sendShortcutPowerCmd(boolean enable, boolean onOff, int time) {
                return KitRs.clibRsMap(jniMacbSetShortcutPower(getHandle(), enable, onOff, time));
            }
        };
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // Online: power and set temperature; else the common state (offline...)
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A non-zero status resource wins over the power state. Otherwise, when on, a manual
        // temperature of 215 is shown from 21.5; when off, power off is shown.
        int status = getCommDevStatusRes(false);
        if (status != 0) {
            ssb.append(ThemeManager.getString(status));
        } else if (isPowerOn()) {
            ssb.append(UiUtils.TempHum.getCentTempDesc(getManualTemp() / 10f, 1));
        } else {
            ssb.append(ThemeManager.getString(R.string.cmac_power_off));
        }
        return ssb;
    }

    @Override
    public int getMajorColorRid() {
        int colorRid = getCommDevStatusRes(true);
        // Falls back to the main colour when the common status gives none.
        return colorRid != 0 ? colorRid : R.color.comm_main;
    }

    @Override
    public int getDevAttr() {
        // No device attributes are offered; ctrlDevAttr likewise does nothing and returns 0.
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
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean makeDefaultAction) {
        // Opens the control page by handle and always reports it handled.
        SimpleActivity.startFragment(context, McbHeatValueCtrl60Fragment.class, getHandle());
        return true;
    }

    /**
     * Static natives that take the device handle; results are raw library codes that the callers
     * map.
     */
    private static native int jniCtrlHeatValveTemp(int handle, String className, ClibHeatValveTemp temp);

    private static native int jniCtrlHeatValve(int handle, int type, byte value);
}
