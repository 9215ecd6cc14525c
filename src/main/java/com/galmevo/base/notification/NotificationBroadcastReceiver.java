package com.galmevo.base.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.tools.Log;

import java.io.Serializable;

/**
 * Takes the taps on the app's notifications, registered by LocalNotificationManager.register().
 * A local message opens the page it names and restarts the count of its device's notification;
 * a message without a page, and the empty notification, go to
 * LocalNotificationManager.clickEmptyNotify, which brings the app forward.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action of every notification tap. The empty notification sends it with request code 0,
     * the message notifications with their group ids from 1 up.
     */
    public static final String ACTION_LOCAL_NOTIFY = "gwcd.channel_id.default";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Serializable data = extras != null ? extras.getSerializable("data.local.message") : null;
        LocalNotificationManager manager = LocalNotificationManager.getInstance();
        if (!(data instanceof NotificationMessage)) {
            manager.clickEmptyNotify(context, extras);
            return;
        }

        NotificationMessage msg = (NotificationMessage) data;
        Log.Activity.i("click local notification: %s.", msg);
        manager.clearNotificationBySn(msg.mSn);
        if (msg.mGotoPage == null) {
            manager.clickEmptyNotify(context, extras);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", msg.mHandle);
        bundle.putString("ba.k.fn", msg.mGotoPage);
        bundle.putString("key.tab.idx.name", msg.mGotoChildPage);
        bundle.putString("key.tab.idx.item.name", msg.mGotoTabItemName);
        SimpleActivity.startFragmentSingleTop(context, msg.mGotoPage, bundle);
    }
}
