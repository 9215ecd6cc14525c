/*
 * Holds one air-conditioner sub-device's state: power, mode, wind, set and room temperature,
 * shortcut power and timer info. It also holds the mode, wind and temperature range constants and
 * builds display text from them. getIdName resolves a name through the shared dictionary keyed by
 * getDictId and otherwise falls back to a string resource plus the formatted id. buildItemStatDesc
 * and parseModeDesc are static and take raw values, so they need no instance.
 */
package com.galmevo.centercontroller.data;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

public class ClibAcCtrlDev implements Cloneable {
    // 开关
    public boolean mOnOff;
    // 模式
    public byte mMode;
    // 风速
    public byte mWind;
    // 温度
    public byte mTemp;
    // step
    public final static byte TEMP_STEP = 1;
    /**
     * Half-degree step for the DONGZHI brand, against the whole-degree TEMP_STEP.
     */
    public final static float TEMP_STEP_DONGZHI = 0.5f;

    // temp
    public final static byte TEMP_MIN = 16;
    /**
     * Upper limits per brand; the others share TEMP_MIN of 16, while DONGZHI runs from 18 to 29.
     */
    public final static byte TEMP_MAX_GELI = 30;
    public final static byte TEMP_MAX_DAJIN = 32;
    public final static byte TEMP_MAX_DONGZHI = 29;
    public final static byte TEMP_MIN_DONGZHI = 18;
    // 室内温度
    public byte mRoomTemp;

    // 模式类型
    public final static byte MODE_COLD = 0x01; // 制冷
    public final static byte MODE_AREF = 0x02; // 除湿
    public final static byte MODE_WIND = 0x03; // 送风
    public final static byte MODE_HOT = 0x04; // 制热
    public final static byte MODE_AUTO = 0x05; // 自动

    // 风速类型
    public final static byte WIND_AUTO = 0x00;
    public final static byte WIND_LOWER = 0x01; // e.g: 微风
    public final static byte WIND_LOW = 0x02;
    public final static byte WIND_MIDD = 0x03;
    public final static byte WIND_HIGH = 0x04;
    public final static byte WIND_HIGHER = 0x05;

    /** 是否展示在主列表 */
    public boolean mIsShowMain;

    /** 快捷电源 */
    public ClibAcShortcutPower mShortCutPower;
    /** 定时器信息 */
    public ClibAcDevTimerInfo mTimerInfo;

    // 子设备ID
    public byte mId;

    public byte getId() {
        return mId;
    }

    public String getIdName(long parentSn) {
        // Reads the name stored under the parent's serial; for example, id 3 reads dictionary
        // entry 2503. If that entry is empty, the result is a string resource followed by the id
        // formatted with the pattern "000".
        String name = ShareData.sExtDataManager.getDictValue(parentSn, getDictId(mId));
        if(SysUtils.Text.isEmpty(name)){
            return ThemeManager.getString(R.string.ctrl_sub_dev_nike)+SysUtils.Format.formatFloat("000", mId);
        }
        return name;
    }

    public static int getDictId(int diff){
        // Sub-device dictionary ids start at 2500; since mId is a signed byte, an id stored as -1
        // maps to 2499.
        return 2500+diff;
    }

    public ClibAcCtrlDev() {
        mIsShowMain = false;
    }

    public boolean isOnOff() {
        return mOnOff;
    }

    public byte getMode() {
        return mMode;
    }

    public byte getWind() {
        return mWind;
    }

    public byte getTemp() {
        return mTemp;
    }

    public byte getRoomTemp()
    {
        return mRoomTemp;
    }

    public ClibAcShortcutPower getShortCutPower()
    {
        return mShortCutPower;
    }

    public void setMode(byte mMode) {
        this.mMode = mMode;
    }

    public void setOnOff(boolean mOnOff) {
        this.mOnOff = mOnOff;
    }

    public void setTemp(byte mTemp) {
        this.mTemp = mTemp;
    }

    public void setWind(byte mWind) {
        this.mWind = mWind;
    }

    /** 获取定时信息 */
    public ClibAcCtrlTimerInfo getTimerInfo() {
        return mTimerInfo;
    }

    @Override
    public ClibAcCtrlDev clone() throws CloneNotSupportedException {
        // Copies all primitive fields and gives the copy its own shortcut-power object; mTimerInfo
        // is copied as a reference and is shared with the original.
        ClibAcCtrlDev dev = (ClibAcCtrlDev) super.clone();
        dev.mShortCutPower = mShortCutPower == null ? null : mShortCutPower.clone();
        return dev;
    }

    public static String[] memberSequence() {
        // Field names kept as plain strings in a fixed order, so renaming a field does not update
        // them; mIsShowMain is not listed.
        return new String[]{ "mId","mOnOff", "mMode", "mTemp", "mWind", "mRoomTemp", "mShortCutPower", "mTimerInfo" };
    }

    /** 构造状态显示内容 */
    public static String buildItemStatDesc(boolean onOff, byte mode, float temp, int roomTemp, boolean showRoomTemp) {
        StringBuilder sb = new StringBuilder();

        String statDesc;
        if (onOff) {
            // Whole temperatures show no decimal and half degrees show one; for example, 26.0
            // gives 0 digits and 26.5 gives 1.
            sb.append(UiUtils.TempHum.getCentTempDesc(temp, temp % 1 == 0 ? 0 : 1));
            sb.append("  ");
            statDesc = parseModeDesc(mode);
        } else {
            statDesc = ThemeManager.getString(R.string.cmac_power_off);
        }
        sb.append(statDesc);
        // Room temperature is appended whenever it is requested, whether the unit is on or off.
        if (showRoomTemp) {
            sb.append("    ");
            sb.append(ThemeManager.getString(R.string.cmac_room_temp));
            sb.append(UiUtils.TempHum.getCentTempDesc(roomTemp));
        }

        return sb.toString();
    }

    public static String parseModeDesc(byte mode) {

        int resId;
        switch (mode) {
            case MODE_COLD:
                resId = R.string.cmac_mode_cold;
                break;
            case MODE_AREF:
                resId = R.string.cmac_mode_hum;
                break;
            case MODE_WIND:
                resId = R.string.cmac_mode_wind;
                break;
            case MODE_HOT:
                resId = R.string.cmac_mode_hot;
                break;
            case MODE_AUTO:
                resId = R.string.cmac_mode_auto;
                break;
            // Unknown mode values fall back to the cooling text, so every byte yields a string.
            default:
                resId = R.string.cmac_mode_cold;
                break;
        }

        return ThemeManager.getString(resId);
    }

    public static int[] parseModeIcon(byte mode) {

        return new int[0];
    }


}
