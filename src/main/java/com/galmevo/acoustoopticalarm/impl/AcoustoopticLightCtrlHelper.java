/*
 * Adapts an alarm slave device to the shared LightControlHelper contract so that light screens can
 * control its light. The helper is built from a device handle. createData must run before use: it
 * looks up the slave for that handle and creates the power and RGB controllers around it.
 * getLightImpl hands those controllers, or a fresh scene UI object, to callers by interface. The
 * remaining contract methods report a non-LAN, single-control device with no control page or
 * settings class of its own.
 */
package com.galmevo.acoustoopticalarm.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.wukit.tools.system.SysUtils;

public class AcoustoopticLightCtrlHelper implements LightControlHelper {

    /**
     * The only field kept through Java serialization; createData uses it to look up the slave
     * again.
     */
    private int mHandle;

    /**
     * These transient fields are excluded from any Java serialization of this helper, so they are
     * null until createData runs again.
     */
    private transient AcoustoopticAlarmSlave mSlave;
    private transient AcoustoopticLightPowerImpl mLightPowerCtrlImpl;
    private transient AcoustoopticLightRgbImpl mLightRgbCtrlImpl;

    public AcoustoopticLightCtrlHelper(int handle) {
        this.mHandle = handle;
    }

    @Override
    public AcoustoopticLightCtrlHelper createData() {
        // If no slave matches the handle, mSlave is null, and the two controllers are still
        // created around that null.
        mSlave = AcoustoopticAlarmSlave.getSlaveByHandle(mHandle);
        mLightPowerCtrlImpl = new AcoustoopticLightPowerImpl(mSlave);
        mLightRgbCtrlImpl = new AcoustoopticLightRgbImpl(mSlave);
        return this;
    }

    @NonNull
    @Override
    public String getKeyName() {
        // An empty key means createData has not run or found no slave for the handle.
        return mSlave != null ? String.valueOf(mSlave.getSn()) : "";
    }

    @Override
    public boolean gotoControlPage(BaseFragment context) {
        return false;
    }

    @Override
    public Class<BaseFragment> getSettingClass() {
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        String name = UiUtils.Dev.getDevShowName(mSlave);
        // Falls back to the module's default device name when the display name is empty.
        return SysUtils.Text.isEmpty(name) ? ThemeManager.getString(R.string.atal_dev_name) : name;
    }

    @Nullable
    @Override
    public BaseDev getPrimDev() {
        return mSlave;
    }

    @Override
    public boolean isLanDev() {
        return false;
    }

    @Override
    public int sendLightCtrlCmd(byte method, String key,
                                BaseLight baseLight) {
        // Sends nothing and returns -1 for every method, key and light.
        return -1;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz) {
        // Matches by exact class identity, so only these three interface classes get an object.
        // Power and RGB return the instances made in createData, null before it, while the scene
        // UI object is new on each call. Any other class yields null.
        if (clazz == LightPowerInterface.class) {
            return (T) mLightPowerCtrlImpl;
        } else if (clazz == LightRgbInterface.class) {
            return (T) mLightRgbCtrlImpl;
        } else if (clazz == SceneUiInterface.class) {
            return (T) new AcoustoopticLightSeneUiImpl();
        }
        return null;
    }

    @Override
    public boolean isMultCtrl() {
        return false;
    }
}
