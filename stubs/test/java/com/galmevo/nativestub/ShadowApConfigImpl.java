package com.galmevo.nativestub;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.smartconfig.way.ApConfigImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for handing the router's SSID and password to devices on the
 * phone's hotspot (not the real library): the start command is printed with its arguments and
 * accepted; nothing is sent, so no device turns up and the run ends when its time is over.
 */
@Implements(ApConfigImpl.class)
public class ShadowApConfigImpl {

    @Implementation
    protected static int jniStartPhoneApConfig(String password, String className,
                                               ClibSmartConfigSsidInfo ssidInfo) {
        return NativeStub.accept("ApConfigImpl.jniStartPhoneApConfig", password, ssidInfo);
    }
}
