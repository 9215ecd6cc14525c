package com.galmevo.nativestub;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.smartconfig.way.MultiConfigImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for sending the router's SSID and password by multicast (not the
 * real library): the start command is printed with its arguments and accepted, and the device
 * waiting to be configured hears them ({@link SimConfig}), so that it turns up on the LAN.
 */
@Implements(MultiConfigImpl.class)
public class ShadowMultiConfigImpl {

    @Implementation
    protected static int jniStartMultiConfig(String password, String className,
                                             ClibSmartConfigSsidInfo ssidInfo) {
        SimConfig.startSending();
        return NativeStub.accept("MultiConfigImpl.jniStartMultiConfig", password, ssidInfo);
    }
}
