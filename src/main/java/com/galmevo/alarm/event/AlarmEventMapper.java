package com.galmevo.alarm.event;

import com.galmevo.wukit.event.BaseClibEventMapper;

/**
 * Maps the library's device alarm events to the app's alarm events (block 1000 to 1099), which
 * device pages register for to show the alarm.
 */
public class AlarmEventMapper extends BaseClibEventMapper {
    /** Library event: a device alarm ({@link com.galmevo.alarm.data.ClibMcbAlarmInfo}) */
    static final int CLIB_EVENT_ALARM = 1275;
    /** Library event: a common alarm ({@link com.galmevo.alarm.data.ClibMcbCommAlarmInfo}) */
    static final int CLIB_EVENT_COMM_ALARM = 1284;
    /** Library event: a common alarm from a device of the private cloud */
    static final int CLIB_EVENT_PRIV_ALARM = 2001;
    /** Library event: a device notification, its errno is the notification's subtype */
    static final int CLIB_EVENT_COMM_DEV = 2084;

    /** App event: a device alarm */
    public static final int ALARM_EVENT_ALARM = 1001;
    /** App event: a common alarm */
    public static final int ALARM_EVENT_COMM_ALARM = 1002;
    /** App event: a device notification */
    public static final int ALARM_EVENT_COMM_DEV = 1003;

    public AlarmEventMapper(String name) {
        super(name);
        addEventRange(CLIB_EVENT_ALARM, CLIB_EVENT_ALARM + 1);
        addEventRange(CLIB_EVENT_COMM_ALARM, CLIB_EVENT_COMM_ALARM + 1);
        addEventRange(CLIB_EVENT_PRIV_ALARM, CLIB_EVENT_PRIV_ALARM + 1);
        addEventRange(CLIB_EVENT_COMM_DEV, CLIB_EVENT_COMM_DEV + 1);
    }

    @Override
    public int doMapEvent(int clibEvent, int error) {
        switch (clibEvent) {
            case CLIB_EVENT_ALARM:
                return ALARM_EVENT_ALARM;
            case CLIB_EVENT_COMM_ALARM:
            case CLIB_EVENT_PRIV_ALARM:
                return ALARM_EVENT_COMM_ALARM;
            case CLIB_EVENT_COMM_DEV:
                return ALARM_EVENT_COMM_DEV;
            default:
                return -2;
        }
    }

    @Override
    public int mapError(int clibEvent, int error) {
        // A notification's subtype is passed on as it is.
        return clibEvent == CLIB_EVENT_COMM_DEV ? error : super.mapError(clibEvent, error);
    }
}
