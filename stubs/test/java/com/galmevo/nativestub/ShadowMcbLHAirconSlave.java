package com.galmevo.nativestub;

import com.galmevo.lhaircon.dev.McbLHAirconSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the lh air conditioner's natives (not the real library): its
 * power and set temperature are commands, printed and accepted; they change nothing.
 */
@Implements(McbLHAirconSlave.class)
public class ShadowMcbLHAirconSlave {

    @Implementation
    protected static int jniCtrlLhAirconSample(int handle, byte action, byte value) {
        return NativeStub.accept("McbLHAirconSlave.jniCtrlLhAirconSample", handle, action, value);
    }
}
