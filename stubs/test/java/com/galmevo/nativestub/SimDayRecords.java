package com.galmevo.nativestub;

import com.galmevo.commonaircon.data.ClibCmac24HourRecord;

import java.util.Calendar;

/**
 * The native library's stand-in (not the real library): the 24-hour record of a device's room
 * reading (temperature in degrees, humidity in %), as the library keeps it for the common air
 * conditioner pages: a point every 10 minutes, 144 in all, the newest first. It is made from the
 * device's reading now: the reading rises and falls once a day, at its highest at 15:00 (a negative
 * swing at its lowest), and ends on the reading now.
 */
final class SimDayRecords {
    private static final int POINTS = 6 * 24;
    private static final int MINUTES_A_POINT = 10;
    private static final int MINUTES_A_DAY = 24 * 60;
    private static final int PEAK_MINUTE = 15 * 60;

    private SimDayRecords() {
    }

    /** The record of the day up to now, ending on the reading, swinging by the swing either way. */
    static ClibCmac24HourRecord record(float reading, float swing) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        ClibCmac24HourRecord record = new ClibCmac24HourRecord();
        record.mIsValid = true;
        record.mData = new byte[POINTS];
        for (int i = 0; i < POINTS; i++) {
            record.mData[i] = (byte) Math.round(reading
                    + swing * (dayPart(minute - i * MINUTES_A_POINT) - dayPart(minute)));
        }
        return record;
    }

    /** Where the minute of the day stands in the day's swing: 1 at its peak, -1 twelve hours off. */
    private static double dayPart(int minute) {
        return Math.cos(2 * Math.PI * (minute - PEAK_MINUTE) / MINUTES_A_DAY);
    }
}
