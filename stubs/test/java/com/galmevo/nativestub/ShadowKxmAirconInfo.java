package com.galmevo.nativestub;

import com.galmevo.kxmaircon.data.KxmAirconInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the Wi-Fi air conditioner's control native of KxmAirconInfo
 * (not the real library), which the kxm and ymt units share: a control item and its value,
 * printed and accepted, that changes nothing.
 */
@Implements(KxmAirconInfo.class)
public class ShadowKxmAirconInfo {

    @Implementation
    protected static int jniCtrlKxmAircon(int handle, byte action, byte value) {
        return NativeStub.accept("KxmAirconInfo.jniCtrlKxmAircon", handle, action, value);
    }
}
