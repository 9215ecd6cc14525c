/*
 * Presents one air conditioner of a Wi-Fi aircon controller as its own device. It shares the
 * controller's WifiAcCtrlInfo for digest, common info and brand code, and reads its own state from
 * one ClibAcCtrlDev entry. Getters convert raw mode and temperature through AcCtrlUtilHelper using
 * the controller's brand code. set* methods send a command with the controller's handle and this
 * id, while changeLocal* and changeNext* only alter the shared entry so a page can show a change
 * before sending it. Shortcut power goes through SubCtrlDevShortcutPowerImpl, which reads this
 * object's handle and id.
 */
package com.galmevo.centercontroller.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.support.annotation.Nullable;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.centercontroller.ui.SubCtrlTabFragment;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.CenterCtrlInfo;
import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.WifiAcCtrlInfo;
import com.galmevo.centercontroller.help.AcCtrlUtilHelper;
import com.galmevo.centercontroller.impl.SubCtrlDevShortcutPowerImpl;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

/**
 * An air conditioner behind a Wi-Fi aircon controller: its state from the controller's info, its
 * commands through the controller's handle and its id.
 */
public class WifiSubCtrlAirconDev extends WifiDev implements AbsSubCtrlDev, AcCtrlInterface,
        ShortcutPowerInterface {
    private final WifiAcCtrlInfo mInfo;
    /**
     * The entry from the controller's mDevs array, held without copying, so local changes show
     * through every wrapper over the same entry.
     */
    private final ClibAcCtrlDev mStat;

    public WifiSubCtrlAirconDev(WifiAcCtrlInfo info, @NonNull ClibAcCtrlDev stat) {
        super(info);
        mInfo = info;
        mStat = stat;
    }

    private byte getBrandCode() {
        // Passes 0 to the helpers when the info or its status is missing.
        return mInfo != null && mInfo.mStat != null ? mInfo.mStat.mBrandCode : 0;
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
        // The page finds this air conditioner by the controller's handle together with this id.
        bundle.putByte(SubCtrlTabFragment.KEY_SUB_CTRL_ID, getId());
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, SubCtrlTabFragment.class.getName(), bundle);
        return true;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        return null;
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
        // Uses the brand-converted mode and temperature, not the raw values, so a half-degree raw
        // value is shown in degrees.
        String text = ClibAcCtrlDev.buildItemStatDesc(getPower(), getMode(), getTemp(), getRoomTemp(), false);
        return new SpannableStringBuilder(text);
    }

    @Override
    public int getDevAttr() {
        return getPower() ? 1 : 2;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int freshTime) {
        // Only 1 (on) and 2 (off) are accepted; anything else returns -1 without a command, unlike
        // the controller's -2.
        if (attr != 1 && attr != 2) {
            return -1;
        }
        return setPower(attr == 1);
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.CENTER_CONTROL;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ctrl_sub_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.ctrl_sub_dev_name;
    }

    @Override
    public String getNickName() {
        return mStat.getIdName(getSn());
    }

    @Override
    public byte getId() {
        return mStat.getId();
    }

    @Override
    public boolean getIsShowMain() {
        return mStat.mIsShowMain;
    }

    @Override
    public void setIsShowMain(boolean isShowMain) {
        mStat.mIsShowMain = isShowMain;
    }

    @Override
    public boolean getPower() {
        return mStat.isOnOff();
    }

    @Override
    public byte getMode() {
        // A raw mode outside the brand's range reads as cooling, so the mode returned is always
        // one the brand has.
        return AcCtrlUtilHelper.getModeValid(mStat.getMode(), getBrandCode());
    }

    @Override
    public float getTemp() {
        // Example: for the half-degree brand a raw 51 reads as 25.5; for other brands the raw
        // value is returned as is.
        return AcCtrlUtilHelper.tempToLocal(mStat.getTemp(), getBrandCode());
    }

    @Override
    public byte getWind() {
        return mStat.getWind();
    }

    @Override
    public byte getRoomTemp() {
        return mStat.getRoomTemp();
    }

    @Override
    public boolean isSupportShortcutPower() {
        return true;
    }

    @Nullable
    @Override
    public ClibShortcutPower getShortcutPower() {
        return mStat.getShortCutPower();
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        return new SubCtrlDevShortcutPowerImpl(this);
    }

    @Override
    public int setPower(boolean on) {
        // Uses this air conditioner's id rather than 0, so only this one is switched.
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlOnOff(getHandle(), getId(), on));
    }

    @Override
    public int setEnergy(byte energy) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlPolicy(getHandle(), getId(), energy));
    }

    @Override
    public int setMode(byte mode) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlMode(getHandle(), getId(), mode));
    }

    @Override
    public int setTemp(byte temp) {
        // The value is sent as given, with no conversion here; callers pass the raw value, e.g.
        // from AcCtrlUtilHelper.localToTemp.
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlTemp(getHandle(), getId(), temp));
    }

    @Override
    public int setWind(byte wind) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlWind(getHandle(), getId(), wind));
    }

    @Override
    public int setWindDirect(byte windDirect) {
        return 0;
    }

    @Override
    public void changeLocalPower(boolean onOff) {
        // Changes only the shared entry; nothing is sent to the device.
        mStat.setOnOff(onOff);
    }

    @Override
    public void changeLocalMode(byte mode) {
        mStat.setMode(mode);
    }

    @Override
    public void changeNextMode() {
        // Steps up by one and wraps through getModeValid: on a brand with modes 1..4, mode 4
        // becomes 5, which is out of range and so turns into cooling.
        byte mode = (byte) (getMode() + 1);
        changeLocalMode(AcCtrlUtilHelper.getModeValid(mode, getBrandCode()));
    }

    @Override
    public void changeLocalTemp(byte temp) {
        mStat.setTemp(temp);
    }

    @Override
    public void changeLocalWind(byte wind) {
        mStat.setWind(wind);
    }

    @Override
    public void changeNextWind() {
        // Adds in int so the byte cannot overflow; any value past WIND_HIGHER wraps to WIND_AUTO.
        int wind = getWind() + 1;
        changeLocalWind((byte) (wind > ClibAcCtrlDev.WIND_HIGHER ? ClibAcCtrlDev.WIND_AUTO : wind));
    }

    @Override
    public String parseModeDesc() {
        return ClibAcCtrlDev.parseModeDesc(getMode());
    }

    @Nullable
    @Override
    public int[] getModeIconRids() {
        // Icons only while online and on; otherwise null, which callers must handle.
        return isOnline() && getPower() ? ClibAcCtrlDev.parseModeIcon(getMode()) : null;
    }
}
