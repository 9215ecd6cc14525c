package com.galmevo.bolt.data;

/**
 * 本地数据，门锁控制器（遥控钥匙），由{@link com.galmevo.bolt.dev.McbBoltSlave#ctrlController}下发。
 */
public class ClibBoltController implements Cloneable {
    /** 控制器ID */
    public byte mId;
    /** 控制器名称 */
    public String mName;

    public static String[] memberSequence() {
        return new String[] {"mId", "mName"};
    }

    @Override
    public ClibBoltController clone() throws CloneNotSupportedException {
        return (ClibBoltController) super.clone();
    }
}
