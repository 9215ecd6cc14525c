package com.galmevo.base.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.wukit.ShareData;

/**
 * What a page opened from a shortcut or a push does when it quits ({@link QuitInterface}).
 */
public final class QuitFragmentHelper {

    private QuitFragmentHelper() {
    }

    /**
     * Opens the main page when the app does not show it (the page was opened on its own).
     */
    public static void restoreMainPage(@NonNull Context context) {
        if (ActivityManager.getInstance().findFragment(CmpgMainTabFragment.class) == null) {
            UiShareData.sCmpgManager.gotoMainPage(context, null);
        }
    }

    /**
     * Tells the native library that no device is open from a shortcut any more.
     */
    public static void cleanShortcutDev() {
        ShareData.sDataManager.setShortcutDev(0, 0);
    }
}
