/*
 * Holds the home id and an optional time window for an alarm message log request; setTimeArea
 * returns the same object so it can be chained right after the constructor.
 */
package com.galmevo.wusms.data;

 /*消息页面-报警消息获取时的网络请求，单独配置*/
public class ClibMsgAlarmLogReq implements Cloneable{
    public int mHomeId;                 // Home id
    public int mBeginTime;
    public int mEndTime;

    public ClibMsgAlarmLogReq(int homeId) {
        mHomeId = homeId;
    }

    /**
     * Both bounds stay 0 until this is called.
     */
    public ClibMsgAlarmLogReq setTimeArea(int begin, int end) {
        mBeginTime = begin;
        mEndTime = end;
        return this;
    }

    public static String[] memberSequence() {
        return new String[]{"mHomeId", "mBeginTime", "mEndTime"};
    }

    @Override
    protected ClibMsgAlarmLogReq clone() throws CloneNotSupportedException {
        return (ClibMsgAlarmLogReq) super.clone();
    }
}
