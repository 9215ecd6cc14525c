package com.galmevo.base.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.galmevo.base.R;
import com.galmevo.base.app.BaseApplication;
import com.galmevo.base.ui.activity.SplashLauncherActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.Log;

import java.util.TreeSet;

/**
 * Puts a shortcut on the home screen. Its intent starts SplashLauncherActivity with the
 * builder's values as extras: the device sn under "dev_sn" and its master's under
 * "dev_master_sn", the keys the shortcut entrance (UiShareData.sPushInterface) reads.
 */
public class LauncherHelper {
    /**
     * The values the shortcut carries to the app.
     */
    public static class Builder {
        protected final Bundle mExtras = new Bundle();

        public Builder setDeviceSn(long sn) {
            mExtras.putLong("dev_sn", sn);
            return this;
        }

        public Builder setMasterDeviceSn(long sn) {
            mExtras.putLong("dev_master_sn", sn);
            return this;
        }
    }

    private final String mName;
    @DrawableRes
    private final int mIconRes;
    private final Builder mBuilder;

    public LauncherHelper(@NonNull String name, @DrawableRes int iconRes, @NonNull Builder builder) {
        mName = name;
        mIconRes = iconRes;
        mBuilder = builder;
    }

    /**
     * The same values give the same id, so a second request for one device replaces its shortcut.
     */
    private String getShortcutId() {
        StringBuilder id = new StringBuilder("launcher");
        for (String key : new TreeSet<>(mBuilder.mExtras.keySet())) {
            id.append('.').append(key).append('=').append(mBuilder.mExtras.get(key));
        }
        return id.toString();
    }

    /**
     * Asks the launcher to add the shortcut.
     *
     * @return false when the launcher takes no shortcuts
     */
    public boolean create() {
        Context context = BaseApplication.getGlobalContext();
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Log.Tools.w("the launcher does not support shortcuts.");
            return false;
        }
        Intent intent = new Intent(context, SplashLauncherActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtras(mBuilder.mExtras);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, getShortcutId())
                .setShortLabel(mName)
                .setIcon(IconCompat.createWithResource(context, mIconRes))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    /**
     * Tells the user whether the shortcut request went to the launcher.
     */
    public static void showCreateToast(boolean success) {
        AlertToast.showAlert(ThemeManager.getString(success
                ? R.string.bsvw_launcher_create_success : R.string.bsvw_launcher_create_fail));
    }
}
