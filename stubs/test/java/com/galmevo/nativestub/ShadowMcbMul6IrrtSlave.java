package com.galmevo.nativestub;

import com.galmevo.multisensor6.dev.McbMul6IrrtSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the six-in-one sensor's infrared native (not the real
 * library): the state of the air conditioner it controls is a command, printed and accepted; it
 * changes nothing.
 */
@Implements(McbMul6IrrtSlave.class)
public class ShadowMcbMul6IrrtSlave {

    @Implementation
    protected static int jniMcbMul6IrCtrl(int handle, boolean power, byte mode, byte temp, byte wind,
            byte windDirect) {
        return NativeStub.accept("McbMul6IrrtSlave.jniMcbMul6IrCtrl", handle, power, mode, temp, wind, windDirect);
    }
}
