package com.galmevo.nativestub;

import com.galmevo.centercontroller.data.CenterCtrlInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the center controller's natives (not the real library):
 * the power of all or one of its air conditioners, and the mode and temperature of one, are
 * commands, printed and accepted; they change nothing.
 */
@Implements(CenterCtrlInfo.class)
public class ShadowCenterCtrlInfo {

    @Implementation
    protected static int jniCtrlOnOff(int handle, byte devId, boolean onOff) {
        return NativeStub.accept("CenterCtrlInfo.jniCtrlOnOff", handle, devId, onOff);
    }

    @Implementation
    protected static int jniCtrlMode(int handle, byte devId, byte mode) {
        return NativeStub.accept("CenterCtrlInfo.jniCtrlMode", handle, devId, mode);
    }

    @Implementation
    protected static int jniCtrlTemp(int handle, byte devId, byte temp) {
        return NativeStub.accept("CenterCtrlInfo.jniCtrlTemp", handle, devId, temp);
    }
}
