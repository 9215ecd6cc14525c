package com.galmevo.nativestub;

import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.mcblight.dev.McbLightSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the gateway light's natives (not the real library): the
 * light's whole state (power, mode, colour, white light) is a command, printed and accepted; it
 * changes nothing.
 */
@Implements(McbLightSlave.class)
public class ShadowMcbLightSlave {

    @Implementation
    protected static int jniMcbLightCtrl(int handle, String clsName, ClibMcbLight light) {
        return NativeStub.accept("McbLightSlave.jniMcbLightCtrl", handle, clsName, light);
    }
}
