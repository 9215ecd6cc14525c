package com.galmevo.nativestub;

import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.wuneng.dev.WunengDev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the plugs' natives of WunengDev (not the real library): the
 * power and the LED mode sent to a plug are commands, printed and accepted; they change nothing.
 * Setting and deleting a timer are commands, printed, that the plug keeps ({@link SimTimers}).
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
        return SimTimers.set(handle, timer, "WunengDev.jniTimerSet", handle, jnidCls, timer);
    }

    @Implementation
    protected static int jniTimerDel(int handle, short sn) {
        return SimTimers.delete(handle, sn, "WunengDev.jniTimerDel", handle, sn);
    }
}
