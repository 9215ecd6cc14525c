package com.galmevo.multisensor6.data;

/**
 * 六合一传感器红外控制的空调状态：是否已匹配、开关、模式、温度、风速、扫风。由jni层按memberSequence()的顺序填充。
 */
public class McbMul6IrStat implements Cloneable {
    /** 是否已匹配空调编码 */
    public boolean mMatched;
    public boolean mPower;
    public byte mMode;
    public byte mTemp;
    public byte mWind;
    public byte mWindDirect;

    public static String[] memberSequence() {
        return new String[]{"mMatched", "mPower", "mMode", "mTemp", "mWind", "mWindDirect"};
    }

    @Override
    public McbMul6IrStat clone() throws CloneNotSupportedException {
        return (McbMul6IrStat) super.clone();
    }
}
