package com.galmevo.wukit.smartconfig.way;

import android.support.annotation.NonNull;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

/**
 * The library sends the SSID and password encoded in multicast and broadcast packets that a
 * device in smart-config mode listens for.
 */
public class MultiConfigImpl extends BaseConfigImpl {
    private static final int SF_DEF_CONFIG_TIME = 60;
    private static final int SF_DEF_WAITING_TIME = 20;

    public MultiConfigImpl(@NonNull String name) {
        super(name, SF_DEF_CONFIG_TIME, SF_DEF_WAITING_TIME);
    }

    private static native int jniStartMultiConfig(String password, String className,
                                                  ClibSmartConfigSsidInfo ssidInfo);

    @Override
    protected int doStartSend(@NonNull String password, @NonNull ClibSmartConfigSsidInfo ssidInfo) {
        return KitRs.clibRsMap(jniStartMultiConfig(password,
                JniUtil.toJniClassName(ClibSmartConfigSsidInfo.class), ssidInfo));
    }
}
