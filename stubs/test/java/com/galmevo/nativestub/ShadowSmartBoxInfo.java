package com.galmevo.nativestub;

import com.galmevo.smartbox.data.SmartBoxInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the smart box's natives of SmartBoxInfo (not the real
 * library): switching a line or all lines is a command, printed and accepted; it changes nothing.
 */
@Implements(SmartBoxInfo.class)
public class ShadowSmartBoxInfo {

    @Implementation
    protected static int jniCtrlLine(int handle, byte index, boolean onoff) {
        return NativeStub.accept("SmartBoxInfo.jniCtrlLine", handle, index, onoff);
    }

    @Implementation
    protected static int jniCtrlAll(int handle, boolean onoff) {
        return NativeStub.accept("SmartBoxInfo.jniCtrlAll", handle, onoff);
    }
}
