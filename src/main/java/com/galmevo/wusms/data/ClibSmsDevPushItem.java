/*
 * Describes one sent SMS record, holding its id, alarm type, timestamp and the phones it went to,
 * with a helper that tests whether the timestamp falls inside a window.
 */
package com.galmevo.wusms.data;

/** 每一条PUSH记录*/
public class ClibSmsDevPushItem implements Cloneable{
    public String mPushId;          // 短信id
    public short mPushAlarm;        // 短信告警类型
    public int mTimestamp;          // 时间
    public String[] mPushPhones;    // 推送电话号码


    public static String[] memberSequence() {
        return new String[]{"mPushId", "mPushAlarm", "mTimestamp", "mPushPhones"};
    }

    /**
     * The copy shares the mPushPhones array.
     */
    @Override
    protected ClibSmsDevPushItem clone() throws CloneNotSupportedException {
        return (ClibSmsDevPushItem) super.clone();
    }

    public short getPushAlarm() {
        return mPushAlarm;
    }

    public String getPushId() {
        return mPushId;
    }

    public int getPushNums() {
        return mPushPhones == null ? 0 : mPushPhones.length;
    }

    public String[] getPushPhones() {
        return mPushPhones;
    }

    public int getTimestamp() {
        return mTimestamp;
    }
    /**推送时间是否在区间范围内*/
    public boolean isHappenInTime(int beginTime, int endTime) {
        // Both ends are inclusive: with 100 and 200, timestamps 100 and 200 match but 201 does
        // not; if begin exceeds end, nothing matches.
        return mTimestamp >= beginTime && mTimestamp <= endTime;
    }
}
