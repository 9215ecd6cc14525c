package com.galmevo.nativestub;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.smartconfig.way.ApConfigImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for handing the router's SSID and password to devices on the
 * phone's hotspot (not the real library): the start command is printed with its arguments and
 * accepted, and the device waiting to be configured hears them ({@link SimConfig}), so that it
 * turns up on the LAN.
 */
@Implements(ApConfigImpl.class)
public class ShadowApConfigImpl {

    @Implementation
    protected static int jniStartPhoneApConfig(String password, String className,
                                               ClibSmartConfigSsidInfo ssidInfo) {
        SimConfig.startSending();
        return NativeStub.accept("ApConfigImpl.jniStartPhoneApConfig", password, ssidInfo);
    }
}
