package com.galmevo.mcbgw.cben.data;

/**
 * 中控网关下的一个CB2灯控子块。
 */
public class ClibScmCb2Dev implements Cloneable {
    /** 子块ID */
    public byte mId;

    public static String[] memberSequence() {
        return new String[] {"mId"};
    }

    @Override
    public ClibScmCb2Dev clone() throws CloneNotSupportedException {
        return (ClibScmCb2Dev) super.clone();
    }
}
