package com.galmevo.nativestub;

import com.galmevo.curtain.dev.McbCurtainSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the gateway curtain's natives (not the real library): moving
 * it, its position, its trip limit and its type are commands, printed and accepted; they change
 * nothing.
 */
@Implements(McbCurtainSlave.class)
public class ShadowMcbCurtainSlave {

    @Implementation
    protected static int jniMcbSetStatus(int ifaceId, byte status) {
        return NativeStub.accept("McbCurtainSlave.jniMcbSetStatus", ifaceId, status);
    }

    @Implementation
    protected static int jniMcbSetLocation(int ifaceId, byte location) {
        return NativeStub.accept("McbCurtainSlave.jniMcbSetLocation", ifaceId, location);
    }

    @Implementation
    protected static int jniMcbLimitSet(int ifaceId, byte min, byte max) {
        return NativeStub.accept("McbCurtainSlave.jniMcbLimitSet", ifaceId, min, max);
    }

    @Implementation
    protected static int jniMcbTypeSet(int ifaceId, byte type, byte property) {
        return NativeStub.accept("McbCurtainSlave.jniMcbTypeSet", ifaceId, type, property);
    }
}
