/*
 * A USB device variant that only sets its own icons and launcher shortcut, and inherits all other
 * behaviour.
 */
package com.galmevo.wuneng.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengInfo;

public class WunengUsbDev extends WunengDev {
    public WunengUsbDev(WunengInfo info) {
        super(info);
    }

    @Override
    public int getIconRid() {
        // A non-zero equipment icon is preferred, and 0 falls back to the fixed drawable.
        // getSmallIconRid works the same way.
        int rid = getEquipIconRid();
        return rid != 0 ? rid : R.drawable.wung_dev_icon_wifi_usb;
    }

    @Override
    public int getSmallIconRid() {
        int rid = getEquipColorfulIconRid();
        return rid != 0 ? rid : R.drawable.wung_colorful_dev_icon_usb;
    }

    @Override
    public void createLauncher(@NonNull String wxAppId) {
        // The shortcut is built from the app id, this device's drawable and its serial number. The
        // result of create() is then passed to the toast helper.
        LauncherHelper launcherHelper = new LauncherHelper(
                wxAppId, R.drawable.wung_ic_launcher_drawable_usb_wuneng,
                new LauncherHelper.Builder().setDeviceSn(getSn()));

        LauncherHelper.showCreateToast(launcherHelper.create());
    }
}
