package com.galmevo.commonaircon;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;

import java.util.List;

/**
 * 公共空调控制接口: what the common aircon pages (24 hour curve, smart temperature curve) read
 * from and send to a device.
 */
public interface ICommonAirconCtrl {

    /** 智能曲线可选的模式：显示文字和模式值 */
    class ACSmartMode {
        public String modeDesc;
        public byte modeValue;

        public ACSmartMode(String modeDesc, byte modeValue) {
            this.modeDesc = modeDesc;
            this.modeValue = modeValue;
        }
    }

    /* 公共空调信息，没有时为null */
    ClibCmacInfo getCmacInfo();

    /* 是否显示模式 */
    boolean isTgbShowMode();

    /* 可选模式 */
    @NonNull
    List<ACSmartMode> getModeDesc(boolean isShortcut);

    /* 待机模式 */
    byte getStandbyMode();

    /* 童锁 */
    int ctrlChildLock(byte lock);

    /* 智能温度曲线 */
    int ctrlSmartCurve(ClibCmacSTC curve);

    /* 智能温度控制 */
    int ctrlSmartTemp(ClibCmacSCT temp);

    /* 室内湿度 */
    int getRoomHum();

    /* 室内温度 */
    float getRoomTemp();

    float getMinTemp();

    float getMaxTemp();
}
