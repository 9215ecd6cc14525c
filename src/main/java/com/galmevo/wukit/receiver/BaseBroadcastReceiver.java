package com.galmevo.wukit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * A receiver registered at run time for the actions that takeActions gives.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    private boolean mRegistered = false;

    @NonNull
    protected abstract String[] takeActions();

    /**
     * @return true when the receiver is registered
     */
    public boolean register(Context context) {
        if (mRegistered) {
            return true;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : takeActions()) {
            filter.addAction(action);
        }
        // from Android 13 a receiver must say whether other apps (and adb) may send to it
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        mRegistered = true;
        return true;
    }

    /**
     * @return true when the receiver was registered and is now unregistered
     */
    public boolean unRegister(Context context) {
        if (!mRegistered) {
            return false;
        }
        context.unregisterReceiver(this);
        mRegistered = false;
        return true;
    }
}
