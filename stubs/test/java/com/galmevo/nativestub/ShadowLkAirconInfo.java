package com.galmevo.nativestub;

import com.galmevo.lkaircon.data.LkAirconInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the lk air conditioner's control native of LkAirconInfo (not
 * the real library): a control item and its value, printed and accepted, that changes nothing.
 */
@Implements(LkAirconInfo.class)
public class ShadowLkAirconInfo {

    @Implementation
    protected static int jniCtrlLkAircon(int handle, byte action, int value) {
        return NativeStub.accept("LkAirconInfo.jniCtrlLkAircon", handle, action, value);
    }
}
