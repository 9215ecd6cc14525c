package com.galmevo.base.api;

import android.support.annotation.Nullable;

/**
 * A device that can raise alarms.
 */
public interface AlarmDev {
    /**
     * The current alarm state.
     *
     * @return 0 when there is no alarm, otherwise the alarm kind (2 is a low battery)
     */
    int hasAlarm();

    /**
     * Describes the current alarm.
     *
     * @param alarmMask which alarms to describe
     * @return the description, null when there is none
     */
    @Nullable
    String parseAlarm(int alarmMask);

    /**
     * Describes one alarm type, e.g. of a pushed alarm.
     *
     * @param alarmType the alarm type
     * @param extra extra data of the alarm, may be null
     * @return the description, null when the type is unknown
     */
    @Nullable
    String parseAlarmType(int alarmType, Object extra);

    /**
     * The alarm types this device can report.
     */
    @Nullable
    int[] getSupportAlarmType();
}
