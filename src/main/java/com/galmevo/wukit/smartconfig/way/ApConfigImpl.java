package com.galmevo.wukit.smartconfig.way;

import android.support.annotation.NonNull;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * The phone opens the hotspot that devices in configuration mode join, the same one the AP
 * configuration page opens, and the library gives the router's SSID and password to each device
 * that joins. Opening the hotspot needs the write-settings permission.
 */
public class ApConfigImpl extends BaseConfigImpl {
    private static final int SF_DEF_CONFIG_TIME = 60;
    private static final int SF_DEF_WAITING_TIME = 30;

    private static final String SF_AP_SSID = "DEMOVENDOR_TEST";
    private static final String SF_AP_PASSWORD = "YOUR_AP_PASSWORD";

    public ApConfigImpl(@NonNull String name) {
        super(name, SF_DEF_CONFIG_TIME, SF_DEF_WAITING_TIME);
    }

    private static native int jniStartPhoneApConfig(String password, String className,
                                                    ClibSmartConfigSsidInfo ssidInfo);

    @Override
    protected int doStartSend(@NonNull String password, @NonNull ClibSmartConfigSsidInfo ssidInfo) {
        if (!SysUtils.Net.isWifiApOpen() && !SysUtils.Net.startWiFiAp(SF_AP_SSID, SF_AP_PASSWORD)) {
            return KitRs.RS_ERROR;
        }
        int ret = KitRs.clibRsMap(jniStartPhoneApConfig(password,
                JniUtil.toJniClassName(ClibSmartConfigSsidInfo.class), ssidInfo));
        if (ret != 0) {
            restoreWifi();
        }
        return ret;
    }

    /**
     * The phone goes back to the router, where the configured device turns up.
     */
    @Override
    protected void onSendStopped() {
        restoreWifi();
    }

    /**
     * A device seen while it is still on the phone's hotspot is not configured yet.
     */
    @Override
    public boolean isDeviceReady(int passTime) {
        return passTime > getConfigTime();
    }

    private void restoreWifi() {
        SysUtils.Net.closeWiFiAp();
        SysUtils.Net.openWiFi();
    }
}
