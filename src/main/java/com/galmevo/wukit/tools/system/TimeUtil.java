package com.galmevo.wukit.tools.system;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers, reached through {@link SysUtils#Time}. An int time is in seconds (UTC), a long
 * time in milliseconds.
 */
public class TimeUtil {

    /** Current UTC time in seconds. */
    public int getTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Current UTC time in seconds. */
    public int getUtcTime() {
        return getTime();
    }

    /** The current local time in the given SimpleDateFormat pattern. */
    public String getCurrentTime(String pattern) {
        return getFormatTime(pattern, System.currentTimeMillis());
    }

    /** Formats a time in milliseconds with the given pattern. */
    public String getFormatTime(String pattern, long timeMs) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    /** Formats a time in seconds with the given pattern. */
    public String getFormatTime(String pattern, int timeSec) {
        return getFormatTime(pattern, timeSec * 1000L);
    }

    /** "HH:mm" of an hour and minute of the day. */
    public String getFormatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** "HH:mm" of a time of the day given in minutes since midnight. */
    public String getFormatTime(int minuteOfDay) {
        return getFormatTime(minuteOfDay / 60, minuteOfDay % 60);
    }

    /**
     * A duration as "mm:ss", or "HH:mm:ss" from one hour on.
     * @param time the duration, in milliseconds when isMs is true, else in seconds
     */
    public String formatSeconds(long time, boolean isMs) {
        long seconds = isMs ? time / 1000 : time;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Whether two times in seconds fall on the same local day. */
    public boolean checkSameDay(int timeSec1, int timeSec2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(timeSec1 * 1000L);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(timeSec2 * 1000L);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
