package com.galmevo.mnwk.data;

/**
 * 小悟空常规状态: whether its IR data is valid and the matched code id, the room readings and
 * the battery, filled by the native library.
 */
public class ClibMcbWkNormalStat implements Cloneable {
    /** 红外数据是否有效 */
    public boolean mIrValid;
    /** 匹配到的红外编码id，0为未匹配 */
    public short mIrId;
    /** 室温 */
    public byte mRoomTemp;
    /** 室内湿度 */
    public byte mRoomHum;
    /** 电池电量 */
    public byte mBattery;
    /** 是否正在充电 */
    public boolean mCharging;

    public static String[] memberSequence() {
        return new String[]{"mIrValid", "mIrId", "mRoomTemp", "mRoomHum", "mBattery", "mCharging"};
    }

    @Override
    public ClibMcbWkNormalStat clone() throws CloneNotSupportedException {
        return (ClibMcbWkNormalStat) super.clone();
    }
}
