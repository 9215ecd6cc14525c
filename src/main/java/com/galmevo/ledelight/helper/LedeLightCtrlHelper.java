/*
 * Adapts a lede light to the common light module's LightControlHelper contract. It is built from a
 * handle or from a device, and createData() must run before capability lookups: it resolves the
 * device from the stored handle, decides wc support and creates the power, rgb and optional wc
 * capability objects. getLightImpl then hands those objects out by interface class. Raw control
 * commands skip the device object and go to the common light module with the stored handle.
 */
package com.galmevo.ledelight.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;
import com.galmevo.ledelight.impl.LedeLightPowerImpl;
import com.galmevo.ledelight.impl.LedeLightRgbImpl;
import com.galmevo.ledelight.impl.LedeLightSeneUiImpl;
import com.galmevo.ledelight.impl.LedeLightWcImpl;

/**
 * 灯控制助手
 */
public class LedeLightCtrlHelper implements LightControlHelper {

    /**
     * The device and capability objects are transient, so Java serialization keeps only
     * mIsSupportWc and mPriHandle; createData() rebuilds the rest from the handle.
     */
    private transient LedeLightDev mLightDev;
    private transient LedeLightPowerImpl mLightPowerCtrlImpl;
    private transient LedeLightRgbImpl mLightRgbCtrlImpl;
    private transient LedeLightWcImpl mLightWcCtrlImpl;
    private boolean mIsSupportWc = false;
    /**
     * The handle drives both the device lookup in createData() and every sendLightCtrlCmd call.
     */
    private int     mPriHandle;

    public LedeLightCtrlHelper(int handle) {
        mPriHandle = handle;
    }

    /**
     * Stores the device right away, but the capability objects stay null until createData() runs.
     */
    public LedeLightCtrlHelper(@NonNull LedeLightDev ledeLightDev) {
        mLightDev = ledeLightDev;
        mPriHandle = ledeLightDev.getHandle();
    }

    /**********************************************/
    /*********** impl of LightControlHelper *******/
    /**********************************************/

    @Override
    public LightControlHelper createData() {
        // 获取底层设备对象
        mLightDev = LedeLightDev.getDevByHandle(mPriHandle);

        // createData() expects getDevByHandle to return a device for mPriHandle. Wc support comes
        // from ClibLedeLight, and a missing light counts as unsupported, except that a
        // MagicLightDev always counts as supported.
        ClibLedeLight ledeLight = mLightDev.getLedeLight();
        mIsSupportWc = ledeLight != null
                && ledeLight.isSupportWc();

        // MagicLightDev 始终按支持wc处理
        mIsSupportWc |= mLightDev instanceof MagicLightDev;

        // 创建 power & rgb 能力对象
        mLightPowerCtrlImpl = new LedeLightPowerImpl(mLightDev);
        // Power and rgb capabilities are always created. The wc one is created only when wc is
        // supported, so otherwise it stays null.
        mLightRgbCtrlImpl = new LedeLightRgbImpl(mLightDev);

        // 支持wc时创建 wc 能力对象
        if (mIsSupportWc)
            mLightWcCtrlImpl = new LedeLightWcImpl(mLightDev);
        // Returns this helper so the caller can chain calls once the data is built.
        return this;
    }

    @NonNull
    @Override
    public String getKeyName() {
        // The key is the device serial number as text, or an empty string when there is no device
        // yet.
        String keyName = "";
        if (mLightDev != null) {
            keyName = String.valueOf(mLightDev.getDigest().getSn());
        }
        return keyName;
    }

    @Override
    public boolean isLanDev() {
        return mLightDev != null && mLightDev.isLanDev();
    }

    @NonNull
    @Override
    public String getName() {
        return UiUtils.Dev.getDevShowName(mLightDev);
    }

    @Nullable
    @Override
    public BaseDev getPrimDev() {
        return mLightDev;
    }

    @Override
    public boolean gotoControlPage(BaseFragment activity) {
        return mLightDev != null && mLightDev.gotoControlPage(activity, true);
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clzz) {
        // With no device, every interface lookup returns null.
        if (mLightDev == null)
            return null;

        if (clzz == LightPowerInterface.class) {
            return (T) mLightPowerCtrlImpl;
        } else if (clzz == LightRgbInterface.class) {
            return (T) mLightRgbCtrlImpl;
        } else if (clzz == LightWcInterface.class) {
            // This is null when wc is unsupported, because the wc object is only created in that
            // case.
            return (T) mLightWcCtrlImpl;
        } else if (clzz == SceneUiInterface.class) {
            // The scene UI object is built fresh on each request and is not cached like the
            // others.
            return (T) new LedeLightSeneUiImpl();
        } else {
            return null;
        }
    }

    @Override
    public int sendLightCtrlCmd(byte atomId, String atomName, BaseLight status) {
        // This uses only the stored handle, so it works whether or not createData() has run.
        return CommLightModule.jniYsLightCtrl(mPriHandle, atomId, atomName, status);
    }

    @Override
    public boolean isMultCtrl() {
        // The helper always controls a single device.
        return false;
    }

    @Override
    public Class<BaseFragment> getSettingClass() {
        // There is no settings page class, so this returns null.
        return null;
    }
}
