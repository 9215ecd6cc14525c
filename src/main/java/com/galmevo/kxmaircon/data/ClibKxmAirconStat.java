/*
 * A state record for an air conditioner, with power, work mode, set and room temperature, fan
 * speed and energy-saving flag, stored as public primitive fields. It also has step functions that
 * cycle the mode and fan speed through fixed ranges. Other methods map the device codes to the
 * icon, text, mode and fan-speed codes the control widgets show.
 */
package com.galmevo.kxmaircon.data;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.kxmaircon.R;

public class ClibKxmAirconStat implements Cloneable {


    /**
     * 空调当前状态是开机或是关机
     */
    public boolean mOnoff;

    /**
     * 空调工作模式
     */
    public byte mWorkMode;

    /**
     * 空调工作温度
     */
    public byte mSetTemp;

    /**
     * 空调环境温度
     */
    public byte mRoomTemp;

    /**
     * 空调风速
     */
    public byte mFanSpeed;

    /**
     * 空调当前是否节能
     */
    public boolean mEnergyCons;

    /**
     * 空调最低温度
     */
    public static final byte KXM_TEMP_MIN = 5;
    /**
     * 空调最高温度
     */
    public static final byte KXM_TEMP_MAX = 35;

    /**
     * 空调制冷模式温度
     */
    public static final byte KXM_POWER_COLD_TEMP = 28;
    /**
     * 空调制热模式温度
     */
    public static final byte KXM_POWER_HOT_TEMP = 16;

    /**
     * 风速
     */
    public static final byte KXM_FS_UNKNOWN = 0;
    /**
     * Fan-speed codes; changeNextSpeed cycles through 1 to 4 only.
     */
    public static final byte KXM_FS_LOW = 1;
    public static final byte KXM_FS_MIDDLE = 2;
    public static final byte KXM_FS_HIGH = 3;
    public static final byte KXM_FS_AUTO = 4;


    /**
     * 工作模式
     */
    public static final byte KXM_WM_UNKNOWN = 0;
    /**
     * 单冷模式
     */
    public static final byte KXM_WM_COLD = 1;
    /**
     * 单热风机模式
     */
    public static final byte KXM_WM_FAN_HOT = 2;
    /**
     * 冷热水机
     */
    public static final byte KXM_WM_WATER_HOT = 3;
    /**
     * 热风热水机
     */
    public static final byte KXM_WM_FAN_WATER_HOT = 4;
    /**
     * 新风
     */
    public static final byte KXM_WM_XINFENG = 5;

    @Override
    protected ClibKxmAirconStat clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow copy from Object.clone shares no state with
        // the original.
        return (ClibKxmAirconStat) super.clone();
    }

    /**
     * 创建一个数组,包含类中所有位序列化的成员变量
     *
     * @return 返回创建的数组
     */
    public static String[] memberSequence() {
        // Names of the six instance fields in declaration order, returned in a new array on each
        // call.
        return new String[]{
                "mOnoff",
                "mWorkMode",
                "mSetTemp",
                "mRoomTemp",
                "mFanSpeed",
                "mEnergyCons"
        };
    }

    public boolean isOnoff() {
        return mOnoff;
    }

    public byte getWorkMode() {
        return mWorkMode;
    }

    public byte getSetTemp() {
        return mSetTemp;
    }

    public byte getRoomTemp() {
        return mRoomTemp;
    }

    public byte getFanSpeed() {
        return mFanSpeed;
    }

    public boolean isEnergyCons() {
        return mEnergyCons;
    }

    public void setEnergyCons(boolean energyCons) {
        mEnergyCons = energyCons;
    }

    public void setFanSpeed(byte fanSpeed) {
        mFanSpeed = fanSpeed;
    }

    public void setSetTemp(byte setTemp) {
        mSetTemp = setTemp;
    }

    public void setWorkMode(byte workMode) {
        mWorkMode = workMode;
    }

    public void setOnoff(boolean onoff) {
        mOnoff = onoff;
    }

    public void changeNextMode() {
        // Cycles 1 to 4 and leaves out KXM_WM_XINFENG. From 4, and from 5, the next value is past
        // 4 and wraps to 1 (cold). From 0 (unknown) the next value is 1.
        byte mode = (byte) (mWorkMode + 1);
        if (mode > KXM_WM_FAN_WATER_HOT || mode < KXM_WM_COLD) {
            mode = KXM_WM_COLD;
        }
        setWorkMode(mode);
    }

    public void changeNextSpeed() {
        // Cycles 1 to 4, and from 4 the next value 5 wraps to 1. From 0 the next value is 1 (low).
        // A result of 0 or less, as from -1 or from 127 overflowing to -128, becomes AUTO.
        byte speed = (byte) (mFanSpeed + 1);
        if (speed > KXM_FS_AUTO) {
            speed = KXM_FS_LOW;
        } else if (speed <= KXM_FS_UNKNOWN) {
            speed = KXM_FS_AUTO;
        }
        setFanSpeed(speed);
    }

    /**
     * 根据模式，返回对应的控件上显示的模式图标
     */
    public int getCtrlModeIcon() {
        int ic;
        // Unknown mode, cold mode and KXM_WM_XINFENG all show the cold icon.
        switch (mWorkMode) {
            case KXM_WM_FAN_WATER_HOT:
                ic = R.drawable.kmac_colorful_short_mode_hot;
                break;
            case KXM_WM_WATER_HOT:
                ic = R.drawable.kmac_colorful_short_mode_water;
                break;
            case KXM_WM_FAN_HOT:
                ic = R.drawable.kmac_colorful_short_mode_fan;
                break;
            default:
                ic = R.drawable.cmac_colorful_short_mode_cold;
                break;
        }
        return ic;
    }

    /**
     * 获取该控件显示模式文字
     */
    public String getModeDesc() {
        // As with the icon, every mode not matched below, including unknown and KXM_WM_XINFENG,
        // falls back to the cold text.
        int id;
        switch (mWorkMode) {
            case KXM_WM_FAN_WATER_HOT:
                id = R.string.kmac_mode_hot_water_fan;
                break;
            case KXM_WM_WATER_HOT:
                id = R.string.kmac_mode_hot_water;
                break;
            case KXM_WM_FAN_HOT:
                id = R.string.kmac_mode_hot_fan;
                break;
            default:
                id = R.string.cmac_mode_cold;
                break;
        }
        return ThemeManager.getString(id);
    }

    /**
     * 控件使用的模式
     */
    public byte getShowMode() {
        byte mode;
        // All three heating modes map to the same widget mode 4. Unknown and any value outside 1
        // to 5 map to 0.
        switch (mWorkMode) {
            case KXM_WM_COLD:
                mode = 1;
                break;
            case KXM_WM_FAN_HOT:
            case KXM_WM_WATER_HOT:
            case KXM_WM_FAN_WATER_HOT:
                mode = 4;
                break;
            case KXM_WM_XINFENG:
                mode = 3;
                break;
            default:
                mode = 0;
                break;
        }
        return mode;
    }

    /**
     * 控件使用的风速
     */
    public byte getShowFanSpeed() {
        byte speed = 0;
        // The order is reversed for the widget: low gives 3 and high gives 1. Auto and unknown
        // both give 0.
        switch (mFanSpeed) {
            case KXM_FS_LOW:
                speed = 3;
                break;
            case KXM_FS_MIDDLE:
                speed = 2;
                break;
            case KXM_FS_HIGH:
                speed = 1;
                break;
        }
        return speed;
    }

    /**
     * 根据空调状态确定风速是否可调
     */
    public boolean isSupportControlWind() {
        // Wind can be adjusted in every mode except KXM_WM_WATER_HOT.
        return mWorkMode != KXM_WM_WATER_HOT;
    }

}
