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
 * 温控阀子设备：手动温度（0.1度）、室温、童锁、电量，温度参数整体下发。
 */
public class McbHeatValveSlave extends MacbeeSlave {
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
        return isUnBound() ? sUnBindBranchId : "branch.McbHeatValveSlave";
    }

    private ClibHeatValveTemp getTempInfo() {
        return mInfo != null ? mInfo.mTemp : null;
    }

    /* 手动温度，单位0.1度 */
    public short getManualTemp() {
        return getTempInfo() != null ? getTempInfo().mManualTemp : 0;
    }

    public short getHeatTemp() {
        return getTempInfo() != null ? getTempInfo().mHeatTemp : 0;
    }

    public short getEconomyTemp() {
        return getTempInfo() != null ? getTempInfo().mEconomyTemp : 0;
    }

    /* 室温，单位摄氏度 */
    public float getRoomTemp() {
        return mInfo != null ? mInfo.mRoomTemp / 10f : 0;
    }

    public boolean isChildLock() {
        return mInfo != null && mInfo.mChildLock;
    }

    public byte getBattery() {
        return mInfo != null ? mInfo.mBattery : 0;
    }

    public boolean isPowerOn() {
        return getTempInfo() != null && !getTempInfo().isManualOff();
    }

    /**
     * 下发温度参数
     */
    public int ctrlTemp(ClibHeatValveTemp temp) {
        return KitRs.clibRsMap(jniCtrlHeatValveTemp(getHandle(),
                JniUtil.toJniClassName(ClibHeatValveTemp.class), temp));
    }

    /**
     * 温控阀单项控制
     * @param type 控制类型
     * @param value 控制值
     */
    public int ctrlHeatValve(int type, byte value) {
        return KitRs.clibRsMap(jniCtrlHeatValve(getHandle(), type, value));
    }

    public ShortcutPowerImpl getShortcutPowerImpl() {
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
        // 在线时显示开关与设定温度，否则显示离线等公共状态
        SpannableStringBuilder ssb = new SpannableStringBuilder();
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
        // 17: 编辑（改名、解绑）
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean makeDefaultAction) {
        SimpleActivity.startFragment(context, McbHeatValueCtrl60Fragment.class, getHandle());
        return true;
    }

    private static native int jniCtrlHeatValveTemp(int handle, String className, ClibHeatValveTemp temp);

    private static native int jniCtrlHeatValve(int handle, int type, byte value);
}
