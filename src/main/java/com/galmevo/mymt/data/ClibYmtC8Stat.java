/*
 * Holds the device's state snapshot: power, fan speed, child lock, PM2.5, VOC, filter flag, energy
 * saving, mode and temperatures, plus constants for their ranges and codes. Getters read the raw
 * fields. A few values are derived for display, such as the inverted fan-speed scale and the
 * filter flag. changeNextSpeed cycles the fan speed according to the current mode.
 */
package com.galmevo.mymt.data;

import com.galmevo.mymt.helper.McbYmtC8Util;

public class ClibYmtC8Stat implements Cloneable {
    public static final int YMT_PM25_MIN = 0;
    public static final int YMT_PM25_MAX = 255;
    public static final int YMT_PM25_STEP = 5;

    public static final byte YMT_TEMP_MIN = 5;
    public static final byte YMT_TEMP_MAX = 35;

    // 冷热风模式的温度
    public static final byte YMT_POWER_HOT_TEMP = 16;
    public static final byte YMT_POWER_COLD_TEMP = 28;

    // 风扇风速
    public static final byte YMT_FS_UNKNOWN = 0;
    public static final byte YMT_FS_LOW = 1;
    public static final byte YMT_FS_MIDDLE = 2;
    public static final byte YMT_FS_HIGH = 3;
    public static final byte YMT_FS_AUTO = 4;
    /**
     * Equals YMT_FS_AUTO, so the highest fan code is auto.
     */
    public static final byte YMT_FS_MAX = 4;

    // 风扇模式
    public static final byte YMT_WM_UNKNOWN = 0;
    public static final byte YMT_WM_COLD = 1;
    public static final byte YMT_WM_FAN_HOT = 2;
    public static final byte YMT_WM_WATER_HOT = 3;
    public static final byte YMT_WM_FAN_WATER_HOT = 4;
    public static final byte YMT_WM_XINFENG = 5;

    // 开关机
    public boolean mOnOff;
    // 风速
    public byte mFanSpeed;
    // 子母锁
    public boolean mChildLock;
    // 当前颗粒物浓度
    public short mRoomPm25;
    // 设置的pm2.5
    public short mSettingPm25;
    // voc有机挥发物
    public short mVocValue;
    // 滤网清洗指示
    public short mFilterClean;
    // 设置的节能模式
    public boolean mEnergyCons;
    // 设置模式
    public byte mFanMode;
    // 设备类型
    public byte mDevType;
    // 室温
    public byte mRoomTemp;
    // 设置的温度
    public byte mSettingTemp;


    @Override
    protected ClibYmtC8Stat clone() throws CloneNotSupportedException {
        return (ClibYmtC8Stat) super.clone();
    }

    /**
     * Field names are given as plain strings in a fixed order, so renaming or reordering a field
     * requires updating this list by hand.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mOnOff", "mFanSpeed", "mChildLock", "mRoomPm25", "mSettingPm25",
                "mVocValue", "mFilterClean", "mEnergyCons", "mFanMode", "mDevType"
        };
    }

    public boolean isOnOff() {
       return mOnOff;
    }

    public byte getFanSpeed() {
        return mFanSpeed;
    }

    public boolean isChildLock() {
        return mChildLock;
    }

    public short getRoomPm25() {
        return mRoomPm25;
    }

    public short getSettingPm25() {
        return mSettingPm25;
    }

    public short getVocValue() {
        return mVocValue;
    }

    /**
     * Filter cleaning is flagged only when the raw value is exactly 0x1000. Any other value, such
     * as 0x1001 or 0, reads as false.
     */
    public boolean getFilterClean() {
        return mFilterClean == 0x1000;
    }

    public boolean isEnergyCons() {
        return mEnergyCons;
    }

    public byte getFanMode() {
        return mFanMode;
    }

    public byte getRoomTemp() {
        return mRoomTemp;
    }

    public byte getSettingTemp() {
        return mSettingTemp;
    }

    public byte getDevType() {
        return mDevType;
    }

    /**
     * Returns the constant 5, which equals YMT_WM_XINFENG, without reading mFanMode.
     */
    public byte getWorkMode() {
        return 5;
    }

    /**
     * Returns a fixed 3 regardless of state.
     */
    public byte getShowMode() {
        return 3;
    }

    public boolean isPm25Vaild() {
        // The validity rule for the PM2.5 reading lives in McbYmtC8Util.
        return (McbYmtC8Util.isVaildData(mRoomPm25));
    }

    /**
     * 区间转换
     */
    public byte getShowFanSpeed() {
        // Inverts the scale for display: low 1 shows as 3, middle 2 as 2 and high 3 as 1. Auto,
        // unknown or any other code falls back to 3.
        byte fs = 3;
        switch (mFanSpeed) {
            case YMT_FS_LOW: fs = 3; break;
            case YMT_FS_MIDDLE: fs = 2; break;
            case YMT_FS_HIGH: fs = 1; break;
        }
        return fs;
    }

    public void setOnoff(boolean on) {
        mOnOff = on;
    }

    public void setFanSpeed(byte fs) {
        mFanSpeed = fs;
    }

    public void changeNextSpeed() {
        byte fs = mFanSpeed;
        byte mode = getFanMode();
        // With an unknown mode the speed only toggles: high becomes low, and anything else becomes
        // high.
        if (mode == YMT_WM_UNKNOWN) {
            fs = mFanSpeed == YMT_FS_HIGH ? YMT_FS_LOW : YMT_FS_HIGH;
        } else {
            // Steps up by one and wraps. Low 1 goes to 2, middle 2 goes to 3, and high 3 goes to
            // 4, which is auto, so it wraps to low. A current auto 4 becomes 5 and an unknown 0
            // becomes 1, and both land on low. A byte overflow from 127 to -128 also lands on low.
            fs++;
            if (fs >= YMT_FS_AUTO || fs <= YMT_FS_UNKNOWN) {
                fs = YMT_FS_LOW;
            }
        }
        setFanSpeed(fs);
    }

    public void setChildLock(boolean lock) {
        mChildLock = lock;
    }

    public void setEnergyCons(boolean energy) {
        mEnergyCons = energy;
    }

    public void setSettingPm25(short pm25) {
        mSettingPm25 = pm25;
    }

    public void setSetTemp(byte temp) {
        mSettingTemp = temp;
    }

    public void setFanMode(byte mode) {
        mFanMode = mode;
    }

    public void setWorkMode(byte mode) {
        // Writes the same field as setFanMode, so work mode and fan mode share storage.
        mFanMode = mode;
    }

    public boolean isSupportControlWind() {
        return true;
    }

}
