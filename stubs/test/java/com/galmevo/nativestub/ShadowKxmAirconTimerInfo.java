package com.galmevo.nativestub;

import com.galmevo.kxmaircon.data.KxmAirconTimerInfo;
import com.galmevo.timer.data.ClibOnoffTimer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the Wi-Fi air conditioners' timer natives of
 * KxmAirconTimerInfo (not the real library): setting and deleting a timer are commands, printed,
 * that the device keeps ({@link SimTimers}).
 */
@Implements(KxmAirconTimerInfo.class)
public class ShadowKxmAirconTimerInfo {

    @Implementation
    protected static int jniTimerSet(int handle, String clsName, ClibOnoffTimer timer) {
        return SimTimers.set(handle, timer, "KxmAirconTimerInfo.jniTimerSet", handle, clsName, timer);
    }

    @Implementation
    protected static int jniTimerDel(int handle, short tid) {
        return SimTimers.delete(handle, tid, "KxmAirconTimerInfo.jniTimerDel", handle, tid);
    }
}
