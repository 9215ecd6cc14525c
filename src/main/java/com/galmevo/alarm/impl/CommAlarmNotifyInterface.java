package com.galmevo.alarm.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.notification.NotificationMessage;

/**
 * A device whose common alarms the app shows as notifications.
 */
public interface CommAlarmNotifyInterface extends AlarmDev {

    /**
     * @return the notification of the device's latest common alarm, null to show none
     */
    @Nullable
    NotificationMessage getCommAlarmNotifyMessage();
}
