package com.galmevo.wukit;

import android.content.Context;

import com.galmevo.history.storage.LocalDBManager;
import com.galmevo.wukit.data.DataManager;
import com.galmevo.wukit.data.ExtDataManager;
import com.galmevo.wukit.data.UpgradeManager;
import com.galmevo.wukit.event.ClibEventDispatcher;
import com.galmevo.wukit.event.ClibEventPump;
import com.galmevo.wukit.event.KitEventDispatcher;
import com.galmevo.wukit.storage.helper.AppConfigHelper;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.LanguageManager;

/**
 * The kit's shared managers. sAppContext is set by the application when it starts; the first use
 * of this class must be on a thread with a Looper (the main thread), as
 * ClibEventDispatcher binds its Handler there.
 */
public class ShareData {
    public static Context sAppContext;

    public static ClibEventDispatcher sClibEventDispatcher = ClibEventDispatcher.getInstance();
    public static KitEventDispatcher sKitEventDispatcher = new KitEventDispatcher();
    public static ClibEventPump sClibEventPump = new ClibEventPump();

    public static LanguageManager sLanguageManager = LanguageManager.getInstance();
    public static UserConfigHelper sUserConfigHelper = new UserConfigHelper();
    public static AppConfigHelper sAppConfigHelper = new AppConfigHelper();
    public static DataManager sDataManager = new DataManager();
    public static ExtDataManager sExtDataManager = new ExtDataManager();
    public static UpgradeManager sUpgradeManager = new UpgradeManager();
    public static LocalDBManager sLocalDBManager = LocalDBManager.getManager();
}
