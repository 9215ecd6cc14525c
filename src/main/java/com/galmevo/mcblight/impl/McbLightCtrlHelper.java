/*
 * Adapter that lets the common light page drive one gateway light by its handle. createData
 * resolves the handle to a McbLightSlave and must run first. Until then, getKeyName, getPrimDev,
 * gotoControlPage and getLightImpl return "", null, false and null. getLightImpl returns the slave
 * itself for the power, colour and white interfaces. sendLightCtrlCmd bypasses the slave and calls
 * the common light module's native control with the stored handle.
 */
package com.galmevo.mcblight.impl;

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
import com.galmevo.mcblight.dev.McbLightSlave;

/**
 * 网关子设备灯的控制助手: 电源, 彩光和白光都由灯本身实现。
 */
public class McbLightCtrlHelper implements LightControlHelper {
    private int mHandle;
    /**
     * transient keeps the slave out of Java serialization; the handle is the lasting key, and
     * createData looks the slave up again.
     */
    private transient McbLightSlave mSlave;

    public McbLightCtrlHelper(int handle) {
        mHandle = handle;
    }

    @Override
    public McbLightCtrlHelper createData() {
        // The slave is looked up again on every call, so a new device object for the same handle
        // is picked up.
        mSlave = McbLightSlave.getSlaveByHandle(mHandle);
        return this;
    }

    @NonNull
    @Override
    public String getKeyName() {
        // Uses the slave's serial number as the key, or "" when there is no slave.
        return mSlave != null ? String.valueOf(mSlave.getSn()) : "";
    }

    @Override
    public boolean isLanDev() {
        return false;
    }

    @NonNull
    @Override
    public String getName() {
        return UiUtils.Dev.getDevShowName(mSlave);
    }

    @Nullable
    @Override
    public BaseDev getPrimDev() {
        return mSlave;
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment) {
        return mSlave != null && mSlave.gotoControlPage(fragment.getContext(), true);
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz) {
        if (mSlave == null) {
            return null;
        }
        if (clazz == LightPowerInterface.class || clazz == LightRgbInterface.class
                || clazz == LightWcInterface.class) {
            // The unchecked cast holds because McbLightSlave implements all three interfaces; any
            // other class gets null.
            return (T) mSlave;
        }
        return null;
    }

    @Override
    public int sendLightCtrlCmd(byte atomId, String atomName, BaseLight status) {
        return CommLightModule.jniYsLightCtrl(mHandle, atomId, atomName, status);
    }

    @Override
    public boolean isMultCtrl() {
        return false;
    }

    @Override
    public Class<BaseFragment> getSettingClass() {
        return null;
    }
}
