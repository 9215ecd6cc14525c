/*
 * Represents one kind of light as a LedeLightDev subclass that reports the LIGHT_MAGIC rank, its
 * own icons and a fixed scene device name. Power, mode and full-state control each go to a
 * jniCtrlL5* native call with the device handle, and the native result is mapped through
 * KitRs.clibRsMap. The timer object is taken from the device info and rebound to the current
 * handle and wc support each time it is requested. Reported brightness and speech brightness
 * changes follow the light's colour mode and cold level.
 */
package com.galmevo.ledelight.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.LedeL5Stat;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.data.MagicLightInfo;
import com.galmevo.timer.TimerInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.tools.JniUtil;

public class MagicLightDev extends LedeLightDev {
    /**
     * Keeps the same info object passed to super under its concrete type, so the overrides can
     * reach mTimerInfo and mLedeLight.
     */
    private MagicLightInfo mInfo;

    public MagicLightDev(MagicLightInfo info) {
        super(info);
        mInfo = info;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.LIGHT_MAGIC;
    }

    @Override
    public TimerInterface getTimerInterface() {
        // The timer info is rebound on every call, so it always carries the current handle and wc
        // flag and is always marked as a common timer. It returns null when there is no info or no
        // timer info.
        if (mInfo != null && mInfo.mTimerInfo != null) {
            mInfo.mTimerInfo.setDevHandle(getHandle());
            mInfo.mTimerInfo.setDevSupportWc(isSupportWc());
            mInfo.mTimerInfo.setDevCommTimer(true);
            return mInfo.mTimerInfo;
        }
        return null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.wlgt_dev_icon_lede_wifi_l5;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.wlgt_dev_icon_l5_wifi_color;
    }

    @Override
    public SceneDevJson getSceneData() {
        // Reuses the parent's scene data and replaces only the device name; a null from the parent
        // is passed straight through.
        SceneDevJson json = super.getSceneData();
        if(json != null){
            json.setDeviceName("L5lamp");
            return json;
        }
        return null;
    }

    @Override
    protected int getLight() {
        // In RGB mode the brightness is the colour level, otherwise it is the cold level; for
        // example, RGB mode with colorL 60 reports 60. Any missing link in the chain yields 0.
        if(mInfo != null && mInfo.mLedeLight != null && mInfo.mLedeLight.mStat != null){
            return mInfo.mLedeLight.mStat.isRgbMode()
                    ? mInfo.mLedeLight.mStat.getColorL() : mInfo.mLedeLight.mStat.getColdL();
        }
        return 0;
    }

    @Override
    protected int speechCtrlLight(@NonNull SpeechData data, @NonNull LedeLightStat stat) {
        // Speech control works from the current cold level and changes only that level, narrowed
        // to a byte. It then sends the whole stat through ctrlState, so the other fields go out
        // unchanged.
        stat.setColdL((byte) getSpeechLightValue(stat.getColdL(), data));
        return ctrlState(stat);
    }

    @Override
    public void createLauncher(@NonNull String launcherName) {
        // The desktop shortcut is tied to this device through its serial number.
        LauncherHelper launcherHelper = new LauncherHelper(launcherName, R.drawable.wlgt_ic_launcher_drawable_magic,
                new LauncherHelper.Builder().setDeviceSn(getSn()));
        LauncherHelper.showCreateToast(launcherHelper.create());
    }

    @Override
    public int ctrlMode(@NonNull LedeLightStat state) {
        return KitRs.clibRsMap(jniCtrlL5Mode(getHandle(), state.getModeId()));
    }

    @Override
    public int ctrlPower(@NonNull LedeLightStat state) {
        return KitRs.clibRsMap(jniCtrlL5Power(getHandle(), state.isOnoff()));
    }

    @Override
    public int ctrlState(@NonNull LedeLightStat state) {
        // The state is sent with the JNI class name of LedeL5Stat, so the native side reads it as
        // that class even though the parameter is typed LedeLightStat.
        return KitRs.clibRsMap(jniCtrlL5State(getHandle(),
                JniUtil.toJniClassName(LedeL5Stat.class), state));
    }
}
