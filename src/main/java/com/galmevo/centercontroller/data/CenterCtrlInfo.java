package com.galmevo.centercontroller.data;

/**
 * Aircon controller commands: the library's commands to a controller (sub-device id 0 means all of its
 * air conditioners). Each returns the library's result, mapped by the callers with KitRs.
 */
public final class CenterCtrlInfo {

    private CenterCtrlInfo() {
    }

    /** Sets the brand (stb) and model (code) */
    public static native int jniCtrlAcCode(int handle, byte stb, byte code);

    /** Power on/off */
    public static native int jniCtrlOnOff(int handle, byte devId, boolean onOff);

    /** Energy saving (micro-control) policy */
    public static native int jniCtrlPolicy(int handle, byte devId, byte policy);

    /** Micro-control parameter: type is mode or temperature */
    public static native int jniCtrlPolicyParam(int handle, byte type, byte param);

    /** Mode */
    public static native int jniCtrlMode(int handle, byte devId, byte mode);

    /** Temperature */
    public static native int jniCtrlTemp(int handle, byte devId, byte temp);

    /** Wind */
    public static native int jniCtrlWind(int handle, byte devId, byte wind);

    /** Shortcut power timer: after time seconds the sub-device switches on (onOff) or off */
    public static native int jniCtrlShortcutPower(int handle, byte devId, boolean enable, boolean onOff, int time);
}
