package com.galmevo.alarm.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.notification.NotificationMessage;

/**
 * A device whose notifications (of several subtypes) the app shows.
 */
public interface CommDevNotifyInterface {

    /**
     * @param subtype the notification's subtype, as the library reports it
     * @return the notification to show, null to show none
     */
    @Nullable
    NotificationMessage getCommDevNotifyMessage(int subtype);
}
