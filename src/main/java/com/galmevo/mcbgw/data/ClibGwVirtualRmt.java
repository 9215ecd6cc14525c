package com.galmevo.mcbgw.data;

/**
 * 网关虚拟遥控器（网关模拟的一个遥控器，用来控制灯组）。
 */
public class ClibGwVirtualRmt implements Cloneable {
    /** 网关是否支持虚拟遥控器 */
    public boolean mValid;
    /** 虚拟遥控器是否启用 */
    public boolean mEnable;
    /** 虚拟遥控器ID */
    public int mRemoteId;

    public static String[] memberSequence() {
        return new String[] {"mValid", "mEnable", "mRemoteId"};
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public ClibGwVirtualRmt clone() throws CloneNotSupportedException {
        return (ClibGwVirtualRmt) super.clone();
    }
}
