package com.galmevo.nativestub;

import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.timer.data.ClibOnoffTimer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the lede and magic (L5) lights' natives (not the real
 * library): power, the colour state and a timer are commands, printed and accepted; they change
 * nothing and no event answers them.
 */
@Implements(LedeLightDev.class)
public class ShadowLedeLightDev {

    @Implementation
    protected static int jniCtrlPower(int handle, boolean on) {
        return NativeStub.accept("LedeLightDev.jniCtrlPower", handle, on);
    }

    @Implementation
    protected static int jniCtrlState(int handle, String clsName, LedeLightStat state) {
        return NativeStub.accept("LedeLightDev.jniCtrlState", handle, clsName, state);
    }

    @Implementation
    protected static int jniCtrlL5Power(int handle, boolean on) {
        return NativeStub.accept("LedeLightDev.jniCtrlL5Power", handle, on);
    }

    @Implementation
    protected static int jniCtrlL5State(int handle, String clsName, LedeLightStat state) {
        return NativeStub.accept("LedeLightDev.jniCtrlL5State", handle, clsName, state);
    }

    @Implementation
    protected static int jniLedeTimerSet(int handle, boolean commTimer, String clsName, ClibOnoffTimer timer) {
        return NativeStub.accept("LedeLightDev.jniLedeTimerSet", handle, commTimer, clsName, timer);
    }
}
