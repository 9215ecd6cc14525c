/*
 * A single power-box device backed by a WunengF1PdxInfo snapshot. Its getters read fields from
 * that snapshot and fall back to 0 or false when there is none. Threshold controls call native
 * methods with getHandle() and map the raw code through KitRs.clibRsMap. It also builds the
 * launcher shortcut, the scene JSON and a settings object that is created once and reused.
 */
package com.galmevo.wuneng.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.decouple.wnf1.WnF1PdxDev;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengF1PdxInfo;
import com.galmevo.wuneng.impl.WunengF1PdxDev60SettingImpl;

public class WunengF1PdxDev extends WunengDev implements WnF1PdxDev {

    /**
     * Holds the same info object given to super, kept with its specific type so the readings below
     * can reach its fields. It may be null, so every reader checks it first.
     */
    private WunengF1PdxInfo mInfo;

    private DefaultDevSettingImpl mDevSettingImpl;

    public WunengF1PdxDev(WunengF1PdxInfo info) {
        super(info);

        mInfo = info;
    }

    @Override
    public int getIconRid() {
        return R.drawable.wung_dev_icon_f1_pdx;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.wung_colorful_dev_icon_f3;
    }

    @Override
    public int getNameRid() {
        return R.string.wung_dev_name_f1_pdx;
    }

    @Override
    public String branchId() {
        return "branch.WnF1PdxDev";
    }

    @Override
    public void createLauncher(@NonNull String wxAppId) {
        LauncherHelper launcherHelper = new LauncherHelper(
                wxAppId, R.drawable.wung_ic_launcher_drawable_f1_pdx,
                new LauncherHelper.Builder().setDeviceSn(getSn()));

        LauncherHelper.showCreateToast(launcherHelper.create());
    }

    @Override
    public int ctrlPower(boolean open) {
        return super.ctrlPower(open);
    }

    @Override
    public float getCurrent() {
        // Divides the milli-unit field by 1000, and the float cast comes before the division so
        // the fraction is kept. For example, 2500 becomes 2.5, while integer division would give
        // 2.
        return mInfo == null ? 0 : (float) mInfo.mCurrentMilCurrent / 1000;
    }

    @Override
    public int getPower() {
        // Power and voltage are passed on unscaled, unlike current.
        return mInfo == null ? 0 : mInfo.mCurrentMilPower;
    }

    @Override
    public int getVoltage() {
        return mInfo == null ? 0 : mInfo.mCurrentMilVoltage;
    }

    @Override
    public ElectricInfo getElectricInterface() {
        // Changes the object returned by super: mLast is cleared and peak/valley is marked
        // unsupported. A null result is returned as it is.
        ElectricInfo info = super.getElectricInterface();
        if (info != null) {
            info.mLast = null;
            info.setNotSupportPeakValley(true);
        }
        return info;
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        // A new array is built on every call, so a caller that changes it does not affect later
        // calls.
        return new int[] {11, 18, 22, 65, 66, 67};
    }

    @Override
    public SceneDevJson getSceneData() {
        SceneDevJson devJson = new SceneDevJson();
        devJson.setDeviceName("power box");
        devJson.setSn(getSn());
        // The single "onoff" config is 1 when isPowerOn() is true at call time and 0 otherwise.
        devJson.setConfigs(SceneDevJson.buildConfig("onoff", mapOnoffToJson(isPowerOn())));

        return devJson;
    }

    private int mapOnoffToJson(boolean on) {
        return on ? 1 : 0;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created only on the first call. The handle is set again on every call so the reused
        // object always carries the current getHandle() value.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new WunengF1PdxDev60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    public boolean isLoadThresholdEnable() {
        return mInfo != null && mInfo.isLoadThresholdEnable();
    }

    public int getLoadThreshold() {
        return mInfo != null ? mInfo.getLoadThreshold() : 0;
    }

    public int ctrlLoadThreshold(boolean enable, int threshold) {
        // enable and threshold go to the device in one native call. The native return code is then
        // mapped by KitRs.clibRsMap. ctrlCurrentThreshold below works the same way.
        return KitRs.clibRsMap(jniCtrlLoadThreshold(getHandle(), enable, threshold));
    }

    public boolean isCurrentThresholdEnable() {
        return mInfo != null && mInfo.isCurrentThresholdEnable();
    }

    public int getCurrentThreshold() {
        return mInfo != null ? mInfo.getCurrentThreshold() : 0;
    }

    public int ctrlCurrentThreshold(boolean enable, int threshold) {
        return KitRs.clibRsMap(jniCtrlCurrentThreshold(getHandle(), enable, threshold));
    }
}
