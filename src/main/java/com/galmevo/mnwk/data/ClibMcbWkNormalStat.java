package com.galmevo.mnwk.data;

/**
 * Mini wukong normal state: whether its IR data is valid and the matched code id, the room readings and
 * the battery, filled by the native library.
 */
public class ClibMcbWkNormalStat implements Cloneable {
    /** Whether the IR data is valid */
    public boolean mIrValid;
    /** The matched IR code id, 0 when unmatched */
    public short mIrId;
    /** Room temperature */
    public byte mRoomTemp;
    /** Room humidity */
    public byte mRoomHum;
    /** Battery level */
    public byte mBattery;
    /** Whether it is charging */
    public boolean mCharging;

    public static String[] memberSequence() {
        return new String[]{"mIrValid", "mIrId", "mRoomTemp", "mRoomHum", "mBattery", "mCharging"};
    }

    @Override
    public ClibMcbWkNormalStat clone() throws CloneNotSupportedException {
        return (ClibMcbWkNormalStat) super.clone();
    }
}
