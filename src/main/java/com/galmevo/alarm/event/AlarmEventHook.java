package com.galmevo.alarm.event;

import com.galmevo.wukit.event.ClibEventHook;

/**
 * Hands the library's device alarm events, of any device, to {@link AlarmEventHandler}, which
 * shows their notifications.
 */
class AlarmEventHook extends ClibEventHook {

    AlarmEventHook(String name) {
        super(name);
        registerCareEvent(0, AlarmEventMapper.CLIB_EVENT_ALARM);
        registerCareEvent(0, AlarmEventMapper.CLIB_EVENT_COMM_ALARM);
        registerCareEvent(0, AlarmEventMapper.CLIB_EVENT_PRIV_ALARM);
        registerCareEvent(0, AlarmEventMapper.CLIB_EVENT_COMM_DEV);
    }

    @Override
    public boolean procEvent(int event, int handle, int result) {
        AlarmEventHandler.getInstance().handleEvent(event, handle, result);
        // The mapper still turns the event into an app event for the device's page.
        return false;
    }
}
