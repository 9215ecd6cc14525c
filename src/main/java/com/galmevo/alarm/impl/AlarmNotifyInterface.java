package com.galmevo.alarm.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.notification.NotificationMessage;

/**
 * A device whose alarms the app shows as notifications.
 */
public interface AlarmNotifyInterface extends AlarmDev {

    /**
     * @return the notification of the device's latest alarm, null to show none
     */
    @Nullable
    NotificationMessage getAlarmNotifyMessage();
}
