/*
 * Presents one IR repeater sub-device of the gateway. It reads power, mode, temperature and wind
 * from the mini wukong info's work state, and IR validity from its normal state. Each air
 * conditioner command is a native call with this device's handle, and its result is mapped through
 * KitRs. The change methods edit only the cached work state and send nothing. McbIrrtBranch calls
 * the same set methods on each member of a group.
 */
package com.galmevo.irrt.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.irrt.R;
import com.galmevo.irrt.ui.ui60.McbIrtCtrl60Fragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mnwk.data.ClibMcbWkNormalStat;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;

/**
 * The gateway's IR repeater (sub-device): it controls an air conditioner by IR. Each command goes
 * to the library with this slave's handle; the change*() methods only change the cached state,
 * which the control page changes before it sends.
 */
public class McbIrrtSlave extends MacbeeSlave implements AcCtrlInterface {
    /** The id of the group (McbIrrtBranch) */
    public static final String BRANCH_ID = "branch.McbIrrtSlave";

    /**
     * This is the same object as the constructor's devInfo, cast to its concrete type. A null
     * passes the cast, which is why each reader below checks it.
     */
    private McbWukongInfo mInfo;

    public McbIrrtSlave(DevInfoInterface devInfo) {
        super(devInfo);
        mInfo = (McbWukongInfo) devInfo;
    }

    /*------------------------------- state -------------------------------*/
    private ClibMcbWkWorkStat getWorkStat() {
        return mInfo != null ? mInfo.mMcbWkWorkStat : null;
    }

    private ClibMcbWkNormalStat getNormalStat() {
        return mInfo != null ? mInfo.mMcbWkNormalStat : null;
    }

    public boolean getPower() {
        // With no work state, the repeater reads as powered off.
        return getWorkStat() != null && getWorkStat().getOnoff();
    }

    public byte getMode() {
        // Returns 0 when there is no work state; getTemp and getWind use the same default.
        return getWorkStat() != null ? getWorkStat().getMode() : 0;
    }

    public byte getTemp() {
        return getWorkStat() != null ? getWorkStat().getTemp() : 0;
    }

    public byte getWind() {
        return getWorkStat() != null ? getWorkStat().getWind() : 0;
    }

    /** IR data not yet fetched */
    public boolean isIrtInvalid() {
        return getNormalStat() == null || !getNormalStat().mIrValid;
    }

    /** An IR code is matched */
    public boolean hasIrtCode() {
        // Checking validity first guarantees getNormalStat() is non-null before mIrId is read. An
        // id of 0 counts as no code matched.
        return !isIrtInvalid() && getNormalStat().mIrId != 0;
    }

    /*------------------------------- control -------------------------------*/
    @Override
    public int setPower(boolean on) {
        // The native result goes through KitRs.clibRsMap, and McbIrrtBranch compares this mapped
        // value with 0.
        return KitRs.clibRsMap(jniMcbIrrtCtrlPower(getHandle(), on));
    }

    @Override
    public int setMode(byte mode) {
        return KitRs.clibRsMap(jniMcbIrrtCtrlMode(getHandle(), mode));
    }

    @Override
    public int setTemp(byte temp) {
        return KitRs.clibRsMap(jniMcbIrrtCtrlTemp(getHandle(), temp));
    }

    @Override
    public int setWind(byte wind) {
        return KitRs.clibRsMap(jniMcbIrrtCtrlWind(getHandle(), wind));
    }

    @Override
    public int setWindDirect(byte windDirect) {
        return KitRs.clibRsMap(jniMcbIrrtCtrlDirect(getHandle(), windDirect));
    }

    public void changePower(boolean on) {
        if (getWorkStat() != null) {
            getWorkStat().setOnoff(on);
        }
    }

    /** Mode cycles 0~4 */
    public void changeNextMode() {
        if (getWorkStat() != null) {
            // Example: mode 2 becomes 3, while mode 4 becomes 5, which is outside 0~4, so 0 is
            // stored. The byte cast makes 127 wrap to -128, which is also reset to 0.
            byte mode = (byte) (getMode() + 1);
            getWorkStat().setMode(mode < 0 || mode > 4 ? 0 : mode);
        }
    }

    /** Wind 3→2→1→0→3 */
    public void changeNextWind() {
        if (getWorkStat() != null) {
            // Counts down with wrap: wind 1 gives 0, and wind 0 gives -1, so 3 is stored. A cached
            // 5 gives 4 and is also reset to 3.
            int wind = getWind() - 1;
            getWorkStat().setWind((byte) (wind < 0 || wind > 3 ? 3 : wind));
        }
    }

    /** Values outside 16~30 take the nearest bound */
    public void changeLocalTemp(byte temp) {
        if (getWorkStat() != null) {
            // Example: 12 stores 16, 35 stores 30, and 22 stays 22. Only the cached value changes.
            getWorkStat().setTemp((byte) Math.max(16, Math.min(30, temp)));
        }
    }

    /*------------------------------- pages and display -------------------------------*/
    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // Opens the control fragment with this device's handle, which IrrtUtils.findIrrtSlave can
        // turn back into this slave. ctrlEn is not read.
        SimpleActivity.startFragment(context, McbIrtCtrl60Fragment.class, getHandle());
        return true;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // A non-zero common status resource takes priority over the power and mode text.
        int status = getCommDevStatusRes(false);
        if (status != 0) {
            desc.append(ThemeManager.getString(status));
        } else if (!getPower()) {
            desc.append(AcUiUtil.parsePowerDesc(false));
        } else {
            // When the repeater is on, the text is the mode description, a space, then the cached
            // temperature as formatted by getCentTempDesc.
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
        return R.string.irrt_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.irrt_ic_dev;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.irrt_ic_dev;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.IRT_JD;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_IRRT;
    }

    @Override
    public String branchId() {
        // Unbound repeaters report the shared unbound id, so only bound ones are grouped under
        // McbIrrtBranch.
        return isUnBound() ? sUnBindBranchId : BRANCH_ID;
    }

    /** 17: edit (rename, unbind) */
    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet bitSet = new EnhBitSet();
        // A new set is built on each call, and bit 17 is the only action set.
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // No attributes are offered: getDevAttr reports 0, and any control request returns -1
        // without sending.
        return -1;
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
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    /*------------------------------- natives -------------------------------*/
    public static native int jniMcbIrrtCtrlPower(int handle, boolean on);

    public static native int jniMcbIrrtCtrlMode(int handle, byte mode);

    public static native int jniMcbIrrtCtrlTemp(int handle, byte temp);

    public static native int jniMcbIrrtCtrlWind(int handle, byte wind);

    public static native int jniMcbIrrtCtrlDirect(int handle, byte direct);
}
