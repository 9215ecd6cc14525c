/*
 * A device variant that only sets its own icons, alarm types and launcher shortcut, and inherits
 * all other behaviour.
 */
package com.galmevo.wuneng.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengInfo;

public class WunengJnbDev extends WunengDev {
    public WunengJnbDev(WunengInfo info) {
        super(info);
    }

    @Override
    public int getIconRid() {
        // A non-zero equipment icon is preferred. 0 means none was given, so the fixed drawable is
        // used. getSmallIconRid works the same way.
        int rid = getEquipIconRid();
        return rid != 0 ? rid : R.drawable.wung_dev_icon_wifi_jnb;
    }

    @Override
    public int getSmallIconRid() {
        int rid = getEquipColorfulIconRid();
        return rid != 0 ? rid : R.drawable.wung_colorful_dev_icon_jnb;
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        // A fresh array is returned each call.
        return new int[] {11, 17, 19, 22};
    }

    @Override
    public void createLauncher(@NonNull String wxAppId) {
        LauncherHelper launcherHelper = new LauncherHelper(
                wxAppId, R.drawable.wung_ic_launcher_drawable_wifi_jnb,
                new LauncherHelper.Builder().setDeviceSn(getSn()));

        LauncherHelper.showCreateToast(launcherHelper.create());
    }
}
