package com.galmevo.nativestub;

import com.galmevo.wukong.dev.WukongDev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the wukong's natives of WukongDev (not the real library): the
 * mode and the swing sent to the air conditioner are commands, printed and accepted; they change
 * nothing.
 */
@Implements(WukongDev.class)
public class ShadowWukongDev {

    @Implementation
    protected static int jniWukongCtrlMode(int handle, byte mode) {
        return NativeStub.accept("WukongDev.jniWukongCtrlMode", handle, mode);
    }

    @Implementation
    protected static int jniWukongCtrlWindDirect(int handle, byte windDirect) {
        return NativeStub.accept("WukongDev.jniWukongCtrlWindDirect", handle, windDirect);
    }
}
