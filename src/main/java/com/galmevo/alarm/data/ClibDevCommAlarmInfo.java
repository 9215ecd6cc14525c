/*
 * General device alarm record that adds a record time, a product-defined alarm type and an alarm
 * value to the base type and time. Its memberSequence lists the two base fields first, then its
 * own three.
 */
package com.galmevo.alarm.data;

/*
*  公共告警信息
*/
public class ClibDevCommAlarmInfo extends ClibDevBaseAlarmInfo{
    public int mRecordTime;
    public short mAlarmType;//告警定义在具体各产品模块实现
    public int mAlarmValue;

    public static String[] memberSequence(){
        return new String[] {"mType", "mTime"
                , "mRecordTime", "mAlarmType", "mAlarmValue"};
    }

    @Override
    protected ClibDevCommAlarmInfo clone() throws CloneNotSupportedException{
        // Shallow copy: the clone and the original share one mTime instance.
        return (ClibDevCommAlarmInfo) super.clone();
    }

    public int getRecordTime() {
        return mRecordTime;
    }

    public short getAlarmType() {
        return mAlarmType;
    }

    public int getAlarmValue() {
        return mAlarmValue;
    }
}
