package com.galmevo.push.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.push.PushMessage;

/**
 * A device that sends push messages to the app; a tapped message opens the page it names.
 */
public interface CommPushNotifyInterface {

    /**
     * @return the page a tapped push message of this device opens, null for none
     */
    @Nullable
    PushMessage getCommPushNotifyMessage();
}
