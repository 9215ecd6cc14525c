/*
 * Holds the state of one IR light as plain fields: on/off and brightness, separate night-light
 * on/off and brightness, a channel number and a delay in seconds, with getters and setters and a
 * fixed field-name order from memberSequence.
 */
package com.galmevo.qswhirt.data;

public class ClibQswIrtJpLight implements Cloneable {
    public boolean mOnOff;
    public byte    mLight;
    public boolean mNightOnOff;
    public byte    mNightLight;
    public byte    mChannel;
    public int     mDelaySec;

    public static String[] memberSequence() {
        return new String[] {
                "mOnOff",
                "mLight",
                "mNightOnOff",
                "mNightLight",
                "mChannel",
                "mDelaySec"
        };
    }

    /**
     * Unlike the public clone of the other classes here, this one is protected, so only this
     * package and subclasses can call it; a field copy suffices because all fields are primitives.
     */
    @Override
    protected ClibQswIrtJpLight clone() throws CloneNotSupportedException {
        return (ClibQswIrtJpLight) super.clone();
    }

    public boolean isOnOff() {
        return mOnOff;
    }

    public byte getLight() {
        return mLight;
    }

    public boolean isNightOnOff() {
        return mNightOnOff;
    }

    public byte getNightLight() {
        return mNightLight;
    }

    public byte getChannel() {
        return mChannel;
    }

    public int getDelaySec() {
        return mDelaySec;
    }

    public void setOnOff(boolean onOff) {
        this.mOnOff = onOff;
    }

    public void setLight(byte light) {
        this.mLight = light;
    }

    public void setNightOnOff(boolean nightOnOff) {
        this.mNightOnOff = nightOnOff;
    }

    public void setNightLight(byte nightLight) {
        this.mNightLight = nightLight;
    }

    public void setChannel(byte channel) {
        this.mChannel = channel;
    }

    public void setDelaySec(int delaySec) {
        this.mDelaySec = delaySec;
    }
}
