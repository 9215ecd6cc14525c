package com.galmevo.centercontroller.data;

/**
 * 空调控制器的控制命令: the library's commands to a controller (sub-device id 0 means all of its
 * air conditioners). Each returns the library's result, mapped by the callers with KitRs.
 */
public final class CenterCtrlInfo {

    private CenterCtrlInfo() {
    }

    /** 设置品牌(stb)与型号(code) */
    public static native int jniCtrlAcCode(int handle, byte stb, byte code);

    /** 开关机 */
    public static native int jniCtrlOnOff(int handle, byte devId, boolean onOff);

    /** 节能(微控)策略 */
    public static native int jniCtrlPolicy(int handle, byte devId, byte policy);

    /** 微控参数: type 为模式或温度 */
    public static native int jniCtrlPolicyParam(int handle, byte type, byte param);

    /** 模式 */
    public static native int jniCtrlMode(int handle, byte devId, byte mode);

    /** 温度 */
    public static native int jniCtrlTemp(int handle, byte devId, byte temp);

    /** 风速 */
    public static native int jniCtrlWind(int handle, byte devId, byte wind);

    /** 快捷定时开关机: after time seconds the sub-device switches on (onOff) or off */
    public static native int jniCtrlShortcutPower(int handle, byte devId, boolean enable, boolean onOff, int time);
}
