package com.galmevo.airplug;

import android.content.Context;

import com.galmevo.wukit.ShareData;

/**
 * The older version's application, as its code reaches it: the application context, which
 * the program keeps in {@link ShareData#sAppContext}.
 */
public final class CLibApplication {
    private CLibApplication() {
    }

    public static Context getAppContext() {
        return ShareData.sAppContext;
    }
}
