package com.galmevo.base.app;

import android.app.Application;
import android.content.Context;

import com.galmevo.wukit.ShareData;

/**
 * Base application of the app: keeps the running instance so that code without a Context can
 * reach the application context, and hands that context to the kit.
 */
public class BaseApplication extends Application {
    private static BaseApplication sApplication;

    /**
     * The application's context; ShareData.sAppContext when no BaseApplication has been created.
     */
    public static Context getGlobalContext() {
        if (sApplication != null) {
            return sApplication.getApplicationContext();
        }
        return ShareData.sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        ShareData.sAppContext = getApplicationContext();
    }
}
