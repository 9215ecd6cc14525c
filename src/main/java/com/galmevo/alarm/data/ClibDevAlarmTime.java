/*
 * Holds a device alarm time as separate year-to-second fields. memberSequence lists the fields in
 * declaration order, and getTimestamp turns them into epoch milliseconds.
 */
package com.galmevo.alarm.data;

import java.util.Calendar;

public class ClibDevAlarmTime implements Cloneable{
    public short mYear;
    public byte mMonth;
    public byte mDay;
    public byte mHour;
    public byte mMinute;
    public byte mSecond;

    public static String[] memberSequence(){
         return new String[] {"mYear", "mMonth", "mDay"
                , "mHour", "mMinute", "mSecond"};
    }

    @Override
    protected ClibDevAlarmTime clone() throws CloneNotSupportedException{
        return (ClibDevAlarmTime) super.clone();
    }

    public long getTimestamp(){
        // The Calendar uses the default time zone, so the same fields give different timestamps in
        // different zones.
        Calendar calendar = Calendar.getInstance();
        // mMonth is 1-based but Calendar months are 0-based, so mMonth 3 becomes Calendar month 2,
        // which is March.
        calendar.set(mYear, mMonth - 1, mDay, mHour, mMinute, mSecond);
        return calendar.getTimeInMillis();
    }

    public short getYear() {
        return mYear;
    }

    public byte getMonth() {
        return mMonth;
    }

    public byte getDay() {
        return mDay;
    }

    public byte getHour() {
        return mHour;
    }

    public byte getMinute() {
        return mMinute;
    }

    public byte getSecond() {
        return mSecond;
    }
}
