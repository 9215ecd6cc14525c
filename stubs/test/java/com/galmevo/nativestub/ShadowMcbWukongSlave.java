package com.galmevo.nativestub;

import com.galmevo.mnwk.dev.McbWukongSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the mini wukong's natives of McbWukongSlave (not the real
 * library): the power and the mode sent to the air conditioner are commands, printed and
 * accepted; they change nothing.
 */
@Implements(McbWukongSlave.class)
public class ShadowMcbWukongSlave {

    @Implementation
    protected static int jniMcbWkCtrlPower(int handle, boolean on) {
        return NativeStub.accept("McbWukongSlave.jniMcbWkCtrlPower", handle, on);
    }

    @Implementation
    protected static int jniMcbWkCtrlMode(int handle, byte mode) {
        return NativeStub.accept("McbWukongSlave.jniMcbWkCtrlMode", handle, mode);
    }
}
