package com.galmevo.mcbgw.data;

/**
 * One controlled device of a union rule, with its keys.
 */
public class ClibUnionCtrlDev implements Cloneable {
    /** Device sn */
    public long mDevSn;
    /** Key bits, bits 1-4 for the 4 ways */
    public byte mKey;

    public static String[] memberSequence() {
        return new String[] {"mDevSn", "mKey"};
    }

    @Override
    public ClibUnionCtrlDev clone() throws CloneNotSupportedException {
        return (ClibUnionCtrlDev) super.clone();
    }
}
