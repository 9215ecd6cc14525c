package com.galmevo.timer.data;

/**
 * The timers of a device as the native library reports them; each device kind keeps its own
 * timer array in a subclass. The handle is set by the device before the info is handed out.
 */
public abstract class BaseTimerInfo implements Cloneable {
    /** How many timers the device keeps at most */
    public byte mMaxCount;
    public boolean mValid;
    /** UTC seconds the next timer runs at */
    public int mExecTimePoint;

    private int mDevHandle;

    public int getDevHandle() {
        return mDevHandle;
    }

    public void setDevHandle(int handle) {
        mDevHandle = handle;
    }

    /**
     * @return whether the device takes timers of the type
     */
    protected abstract boolean isSupportType(short type);

    /**
     * Adds or changes a timer of a gateway's accessory.
     */
    public static native int jniMcbTimerSet(int handle, String clsName, ClibTimer timer);

    /**
     * Deletes a timer of a gateway's accessory.
     */
    public static native int jniMcbTimerDel(int handle, short tid);
}
