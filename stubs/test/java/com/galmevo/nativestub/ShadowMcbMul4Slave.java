package com.galmevo.nativestub;

import com.galmevo.mul4.dev.McbMul4Slave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the four-in-one sensor's native of McbMul4Slave (not the real
 * library): an alarm threshold is a command, printed and accepted; it changes nothing.
 */
@Implements(McbMul4Slave.class)
public class ShadowMcbMul4Slave {

    @Implementation
    protected static int jniMutiDetectorSetThreshold(int handle, int type, int min, int max) {
        return NativeStub.accept("McbMul4Slave.jniMutiDetectorSetThreshold", handle, type, min, max);
    }
}
