package com.galmevo.mcbdoormagnet.data;

/**
 * Door magnet state, filled by the library in memberSequence() order.
 */
public class ClibDoorMagnet implements Cloneable {
    /** Whether the door is open */
    public boolean mIsDoorOpen;
    /** Whether armed */
    public boolean mIsGuard;
    /** Battery level */
    public byte mBattery;

    public static String[] memberSequence() {
        return new String[] { "mIsDoorOpen", "mIsGuard", "mBattery" };
    }

    public boolean isDoorOpen() {
        return mIsDoorOpen;
    }

    public boolean isGuard() {
        return mIsGuard;
    }

    /**
     * Updates the guard state locally first; the device's report decides
     */
    public void setGuard(boolean guard) {
        mIsGuard = guard;
    }

    public byte getBattery() {
        return mBattery;
    }

    @Override
    public ClibDoorMagnet clone() throws CloneNotSupportedException {
        return (ClibDoorMagnet) super.clone();
    }
}
