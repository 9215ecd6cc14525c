package com.galmevo.nativestub;

import com.galmevo.kxmaircon.data.KxmAirconTimerInfo;
import com.galmevo.timer.data.ClibOnoffTimer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the Wi-Fi air conditioners' timer native of
 * KxmAirconTimerInfo (not the real library): setting a timer is a command, printed and accepted;
 * it changes nothing and no event answers it (the timer pages wait for none).
 */
@Implements(KxmAirconTimerInfo.class)
public class ShadowKxmAirconTimerInfo {

    @Implementation
    protected static int jniTimerSet(int handle, String clsName, ClibOnoffTimer timer) {
        return NativeStub.accept("KxmAirconTimerInfo.jniTimerSet", handle, clsName, timer);
    }
}
