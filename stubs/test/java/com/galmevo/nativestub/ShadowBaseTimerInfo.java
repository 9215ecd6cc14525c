package com.galmevo.nativestub;

import com.galmevo.timer.data.BaseTimerInfo;
import com.galmevo.timer.data.ClibTimer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the timer natives of BaseTimerInfo (not the real library):
 * setting and deleting a timer of a gateway's accessory are commands, printed and accepted; they
 * change nothing and no event answers them (the timer pages wait for none).
 */
@Implements(BaseTimerInfo.class)
public class ShadowBaseTimerInfo {
    @Implementation
    protected static int jniMcbTimerSet(int handle, String clsName, ClibTimer timer) {
        return NativeStub.accept("BaseTimerInfo.jniMcbTimerSet", handle, clsName, timer);
    }

    @Implementation
    protected static int jniMcbTimerDel(int handle, short tid) {
        return NativeStub.accept("BaseTimerInfo.jniMcbTimerDel", handle, tid);
    }
}
