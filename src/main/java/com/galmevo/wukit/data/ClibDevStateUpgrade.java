package com.galmevo.wukit.data;

/**
 * <p>设备状态中的版本(升级)信息.</p>
 */
public class ClibDevStateUpgrade implements Cloneable {
    public String      mSoftVersion;   // 软件版本，如"1.0.26"

    public static String[] memberSequence() {
        return new String[] {"mSoftVersion"};
    }

    @Override
    public ClibDevStateUpgrade clone() throws CloneNotSupportedException {
        return (ClibDevStateUpgrade) super.clone();
    }

    public String getSoftVersion() {
        return mSoftVersion;
    }
}
