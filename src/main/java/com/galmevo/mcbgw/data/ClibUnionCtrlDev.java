package com.galmevo.mcbgw.data;

/**
 * 联动控制规则中的一个被控设备及其按键位。
 */
public class ClibUnionCtrlDev implements Cloneable {
    /** 设备序列号 */
    public long mDevSn;
    /** 按键位，第1~4位对应4路 */
    public byte mKey;

    public static String[] memberSequence() {
        return new String[] {"mDevSn", "mKey"};
    }

    @Override
    public ClibUnionCtrlDev clone() throws CloneNotSupportedException {
        return (ClibUnionCtrlDev) super.clone();
    }
}
