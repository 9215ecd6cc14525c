package com.galmevo.nativestub;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.smartconfig.way.MultiConfigImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for sending the router's SSID and password by multicast (not the
 * real library): the start command is printed with its arguments and accepted; nothing is sent,
 * so no device turns up and the run ends when its time is over.
 */
@Implements(MultiConfigImpl.class)
public class ShadowMultiConfigImpl {

    @Implementation
    protected static int jniStartMultiConfig(String password, String className,
                                             ClibSmartConfigSsidInfo ssidInfo) {
        return NativeStub.accept("MultiConfigImpl.jniStartMultiConfig", password, ssidInfo);
    }
}
