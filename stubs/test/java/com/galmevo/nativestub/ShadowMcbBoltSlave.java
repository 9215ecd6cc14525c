package com.galmevo.nativestub;

import com.galmevo.bolt.dev.McbBoltSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the bolt lock's natives of McbBoltSlave (not the real
 * library): the lock and guard command, printed and accepted, that changes nothing.
 */
@Implements(McbBoltSlave.class)
public class ShadowMcbBoltSlave {

    @Implementation
    protected static int jniCtrlBolt(int handle, byte ctrl, boolean value) {
        return NativeStub.accept("McbBoltSlave.jniCtrlBolt", handle, ctrl, value);
    }
}
