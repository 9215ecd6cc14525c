/*
 * Wraps one device, known only by its integer handle, behind getters and local setters for mode,
 * power, temperature, fan speed and swing. createData looks the device up in the shared API
 * factory and passes it to the subclass through initData. It also keeps the device as the control
 * interface when the device implements AcCtrlInterface. Only the handle is serialized, because the
 * device and control fields are transient. After deserialization, createData must run again before
 * isValid can return true.
 */
package com.galmevo.commonaircon.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;

import java.io.Serializable;

public abstract class AcDevShortInterface implements Serializable {

    // 设备句柄
    protected int mHandle;

    public AcDevShortInterface(int handle) {
        mHandle = handle;
    }
    // 设备数据
    protected transient BaseDev mBaseDev;
    // 控制接口
    private transient AcCtrlInterface mAcCtrlImpl;


    /* 注入数据 */
    public void createData() {
        mBaseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (mBaseDev != null) {
            initData(mBaseDev);
        }
        // instanceof is false for null, so a missing device also leaves the control interface
        // unset and isValid false.
        if (mBaseDev instanceof AcCtrlInterface) {
            setAcCtrlImpl((AcCtrlInterface) mBaseDev);
        }
    }

    /**
     * 是否有效的设备对象
     *
     * @return true为有效，false为无效
     */
    public boolean isValid() {
        // Both the device and its control interface are required; a device that does not implement
        // AcCtrlInterface stays invalid unless setAcCtrlImpl injects one separately.
        return mBaseDev != null && mAcCtrlImpl != null;
    }

    /* 注入空调接口 */
    public void setAcCtrlImpl(AcCtrlInterface acCtrlImpl) {
        mAcCtrlImpl = acCtrlImpl;
    }

    public BaseDev getDevData() {
        return mBaseDev;
    }

    public AcCtrlInterface getAcCtrl() {
        return mAcCtrlImpl;
    }

    /* 扫风在0和1之间切换 */
    public byte getNextWindDirect() {
        // Any non-zero swing value, not only 1, maps to 0.
        return (byte) (getWindDirect() == 0 ? 1 : 0);
    }

    public byte getNextWindSpeed() {
        // Steps the speed down by one, e.g. 2 gives 1. From 0 the result is -1, which the check
        // clamps to 3, so repeated calls cycle 3, 2, 1, 0, 3. An out-of-range reading such as 7
        // also restarts at 3.
        byte windSpeed = (byte) (getWindSpeed() - 1);
        // 超越正常范围
        if (windSpeed < 0 || windSpeed > 3) {
            windSpeed = 3;
        }
        return windSpeed;
    }

    /* 获取当前电量等级 */
    public byte getBatttery() {
        // Returns -1 unless a subclass overrides it.
        return -1;
    }

    /* 初始化设备数据 */
    public abstract void initData(@NonNull BaseDev dev);
    /* 获取当前控制模式 */
    public abstract byte getMode();
    /* 获取当前电源状态 */
    public abstract boolean getPower();
    /* 获取当前设置温度 */
    public abstract byte getTemp();
    /* 获取当前风速 */
    public abstract byte getWindSpeed();
    /* 获取当前扫风 */
    public abstract byte getWindDirect();

    /* 修改本地扫风 */
    public abstract void changeLocalWindDirect(byte windDirect);
    /* 修改本地风速 */
    public abstract void changeLocalWindSpeed(byte windSpeed);
    /* 修改本地电源状态 */
    public abstract void changeLocalPower(boolean on);
    /* 修改本地温度 */
    public abstract void changeLocalTemp(byte centigrade);

}
