package com.galmevo.nativestub;

import com.galmevo.timer.data.BaseTimerInfo;
import com.galmevo.timer.data.ClibTimer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the timer natives of BaseTimerInfo (not the real library):
 * setting and deleting a timer of a gateway's accessory are commands, printed, that the
 * accessory keeps ({@link SimTimers}).
 */
@Implements(BaseTimerInfo.class)
public class ShadowBaseTimerInfo {
    @Implementation
    protected static int jniMcbTimerSet(int handle, String clsName, ClibTimer timer) {
        return SimTimers.set(handle, timer, "BaseTimerInfo.jniMcbTimerSet", handle, clsName, timer);
    }

    @Implementation
    protected static int jniMcbTimerDel(int handle, short tid) {
        return SimTimers.delete(handle, tid, "BaseTimerInfo.jniMcbTimerDel", handle, tid);
    }
}
