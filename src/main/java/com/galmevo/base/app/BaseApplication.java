package com.galmevo.base.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.notification.LocalNotificationManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.receiver.DebugAdbReceiver;
import com.galmevo.wukit.receiver.NetWorkReceiver;
import com.galmevo.wukit.tools.Log;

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

    /**
     * A string meta-data value of the application in the manifest; null when missing.
     */
    @Nullable
    public static String getApplicationMetaData(@NonNull Context context, @NonNull String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.Tools.e("App meta-data %s not found : %s.", key, e);
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        ShareData.sAppContext = getApplicationContext();
        LocalNotificationManager.getInstance().register();
        // the library learns each change of the network; adb may switch on a release build's logs
        new NetWorkReceiver().register(this);
        new DebugAdbReceiver().register(this);
        initModules();
        // the saved language, told to the associators that the modules registered
        ShareData.sLanguageManager.switchLanguage(this, ShareData.sLanguageManager.getCurLanguage());
        UserAnalysisAgent.init(this);
    }

    /**
     * Starts the app's modules, once the application context is set; the app overrides it.
     */
    protected void initModules() {
    }
}
