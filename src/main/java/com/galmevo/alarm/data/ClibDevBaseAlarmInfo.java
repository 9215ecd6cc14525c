/*
 * Common base of device alarm records: an integer type code (1 to 4 defined here) that marks the
 * concrete kind, plus the alarm time. memberSequence gives mType then mTime, and every subclass
 * repeats these two at the head of its own sequence.
 */
package com.galmevo.alarm.data;

/**
 *  {@link #ALARM_TYPE_COMM_DEV} 设备通用报警
 */
public abstract class ClibDevBaseAlarmInfo implements Cloneable{
    public static final int ALARM_TYPE_COMM_DEV = 1;//设备告警
    public static final int ALARM_TYPE_NB_STATE_INFO = 2;//nb锁状态
    public static final int ALARM_TYPE_NB_LOCK_RECORD = 3;//nb锁操作记录
    public static final int ALARM_TYPE_NB_LOCK_ALARM = 4;//nb锁操作告警

    public int mType;
    /**
     * May be null, in which case getTimestamp reports 0.
     */
    public ClibDevAlarmTime mTime;

    public static String[] memberSequence(){
        return new String[] {"mType", "mTime"};
    }

    @Override
    protected ClibDevBaseAlarmInfo clone() throws CloneNotSupportedException{
        // Shallow copy, so the clone shares the same mTime object.
        return (ClibDevBaseAlarmInfo) super.clone();
    }

    /**
     * 获取告警类型
     * @return {@link #ALARM_TYPE_COMM_DEV ...}
     */
    public int getType() {
        return mType;
    }

    /**
     * 获取时间戳
     * @return long 1970年的毫秒数 0无效值
     */
    public long getTimestamp() {
        // Returns 0 when no time is set, so 0 stands for a missing time.
        return mTime != null ? mTime.getTimestamp() : 0;
    }
}
