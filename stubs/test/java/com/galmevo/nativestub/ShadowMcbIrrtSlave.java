package com.galmevo.nativestub;

import com.galmevo.irrt.dev.McbIrrtSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the gateway infrared remotes' air conditioner natives (not
 * the real library), which the irrt and bld remotes share: the power is a command, printed and
 * accepted, that changes nothing.
 */
@Implements(McbIrrtSlave.class)
public class ShadowMcbIrrtSlave {

    @Implementation
    protected static int jniMcbIrrtCtrlPower(int handle, boolean on) {
        return NativeStub.accept("McbIrrtSlave.jniMcbIrrtCtrlPower", handle, on);
    }
}
