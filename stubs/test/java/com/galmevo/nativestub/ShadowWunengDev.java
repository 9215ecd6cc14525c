package com.galmevo.nativestub;

import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.wuneng.dev.WunengDev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the plugs' natives of WunengDev (not the real library): the
 * power, the LED mode and a timer sent to a plug are commands, printed and accepted; they change
 * nothing.
 */
@Implements(WunengDev.class)
public class ShadowWunengDev {

    @Implementation
    protected static int jniCtrlPower(int handle, boolean bOnoff) {
        return NativeStub.accept("WunengDev.jniCtrlPower", handle, bOnoff);
    }

    @Implementation
    protected static int jniCtrlLedPower(int handle, byte onoff) {
        return NativeStub.accept("WunengDev.jniCtrlLedPower", handle, onoff);
    }

    @Implementation
    protected static int jniTimerSet(int handle, String jnidCls, ClibOnoffTimer timer) {
        return NativeStub.accept("WunengDev.jniTimerSet", handle, jnidCls, timer);
    }
}
