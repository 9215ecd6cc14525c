package com.galmevo.nativestub;

import com.galmevo.mcbheaircon.dev.HEAirconSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the he air conditioner's native (not the real library): its
 * power is a command, printed and accepted; it changes nothing.
 */
@Implements(HEAirconSlave.class)
public class ShadowHEAirconSlave {

    @Implementation
    protected static int jniHEAirconCtrlPower(int devHandle, boolean on) {
        return NativeStub.accept("HEAirconSlave.jniHEAirconCtrlPower", devHandle, on);
    }
}
