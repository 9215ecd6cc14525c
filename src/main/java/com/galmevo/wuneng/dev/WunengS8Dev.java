/*
 * An S8 device that also implements the common aircon control interface, backed by a WunengS8Info
 * snapshot. Room readings, alarm limits and the LCD mask are read from that snapshot, with null, 0
 * or false when it is missing. Child lock, smart curve and smart temperature return -2 without any
 * native call. Alarm-limit and LCD-mask changes go through native calls whose codes are mapped by
 * KitRs.clibRsMap.
 */
package com.galmevo.wuneng.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.ClibWunengAlarmLimit;
import com.galmevo.wuneng.data.WunengS8Info;

import java.util.ArrayList;
import java.util.List;

public class WunengS8Dev extends WunengDev implements ICommonAirconCtrl {
    /**
     * The same object passed to super, kept with its specific type. It may be null, so every
     * reader checks it.
     */
    private WunengS8Info mS8Info;
    public WunengS8Dev(WunengS8Info info) {
        super(info);
        mS8Info = info;
    }

    @Override
    public int getIconRid() {
        int rid = getEquipIconRid();
        return rid != 0 ? rid : R.drawable.wung_dev_icon_wifi_s8;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.WUNENG_S8;
    }

    @Override
    public String branchId() {
        // This matches WunengS8BranchDev.sBranchId, so the device is grouped under that branch.
        return WunengS8BranchDev.sBranchId;
    }

    @Override
    public int getSmallIconRid() {
        int rid = getEquipColorfulIconRid();
        return rid != 0 ? rid : R.drawable.wung_colorful_dev_icon_s8;
    }

    @Override
    public void createLauncher(@NonNull String wxAppId) {
        LauncherHelper launcherHelper = new LauncherHelper(
                wxAppId, R.drawable.wung_ic_launcher_drawable_wifi_s8,
                new LauncherHelper.Builder().setDeviceSn(getSn()));

        LauncherHelper.showCreateToast(launcherHelper.create());
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        // A new array is built on every call.
        return new int[] {11, 17, 19, 22, 51, 52, 53, 54, 61, 62, 63, 64};
    }

    @Override
    public ClibCmacInfo getCmacInfo() {
        // This returns null when there is no info, so callers must handle null.
        return mS8Info != null ? mS8Info.mCmacInfo : null;
    }

    @Override
    public boolean isTgbShowMode() {
        return false;
    }

    @NonNull
    @Override
    public List<ACSmartMode> getModeDesc(boolean cooling) {
        // A new empty list is returned each call. It is never null, as the annotation requires.
        return new ArrayList<>();
    }

    @Override
    public byte getStandbyMode() {
        return 0;
    }

    @Override
    public int ctrlChildLock(byte lock) {
        // Returns -2 without contacting the device. ctrlSmartCurve and ctrlSmartTemp return the
        // same code.
        return -2;
    }

    @Override
    public int ctrlSmartCurve(ClibCmacSTC curve) {
        return -2;
    }

    @Override
    public int ctrlSmartTemp(ClibCmacSCT temp) {
        return -2;
    }

    public boolean supportAlarmLimit() {
        return mS8Info != null && mS8Info.mSupportAlarmConfig;
    }

    public boolean supportShowLCD() {
        return mS8Info != null && mS8Info.mSupportShowLcd;
    }

    @Override
    public int getRoomHum() {
        // The int cast drops any fraction in the humidity value.
        return mS8Info != null ? (int) mS8Info.mHumidity : 0;
    }

    @Override
    public float getRoomTemp() {
        // Adds the whole part and the tenths digit. For example, mRoomTemp 23 and mRoomTempDot 5
        // give 23 + 5/10f = 23.5. Dividing by the float 10f keeps the fraction.
        return mS8Info != null ? mS8Info.mRoomTemp + mS8Info.mRoomTempDot / 10f : 0;
    }

    @Override
    public float getMinTemp() {
        // The minimum and maximum temperature are both fixed at 0 and do not read the info.
        return 0;
    }

    @Override
    public float getMaxTemp() {
        return 0;
    }

    public ClibWunengAlarmLimit getAlarmLimit() {
        return mS8Info != null ? mS8Info.mAlarmLimit : null;
    }

    public byte getLcdMask() {
        return mS8Info != null ? mS8Info.mLcdShowMask : 0;
    }

    public int getCurrentPower() {
        return mS8Info != null ? mS8Info.mCurrentMilPower : 0;
    }

    public int ctrlAlarmLimit(ClibWunengAlarmLimit limit) {
        // The limit object is passed together with its class name as converted by
        // JniUtil.toJniClassName, and the native code is mapped by KitRs.clibRsMap.
        return KitRs.clibRsMap(jniConfigAlarmLimit(getHandle(),
                JniUtil.toJniClassName(ClibWunengAlarmLimit.class), limit));
    }

    public int ctrlLcdMask(byte lcdMask) {
        // The mask byte is sent to the device unchanged.
        return KitRs.clibRsMap(jniConfigLcdMask(getHandle(), lcdMask));
    }
}
