package com.galmevo.mcbgw.cben.data;

/**
 * One CB2 light block of a control gateway.
 */
public class ClibScmCb2Dev implements Cloneable {
    /** Block id */
    public byte mId;

    public static String[] memberSequence() {
        return new String[] {"mId"};
    }

    @Override
    public ClibScmCb2Dev clone() throws CloneNotSupportedException {
        return (ClibScmCb2Dev) super.clone();
    }
}
