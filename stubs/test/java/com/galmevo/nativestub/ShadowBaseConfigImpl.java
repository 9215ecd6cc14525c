package com.galmevo.nativestub;

import com.galmevo.wukit.smartconfig.way.BaseConfigImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for ending a smart-config run (not the real library): the stop
 * command is printed and accepted; a device that has not yet joined the router hears no more.
 */
@Implements(BaseConfigImpl.class)
public class ShadowBaseConfigImpl {

    @Implementation
    protected static int jniStopSmartConfig() {
        SimConfig.stopSending();
        return NativeStub.accept("BaseConfigImpl.jniStopSmartConfig");
    }
}
