package com.galmevo.nativestub;

import com.galmevo.mxfs.data.McbSimpleXFInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the simple fresh-air unit's (mxfs) native (not the real
 * library): power and fan speed are commands, printed and accepted; they change nothing.
 */
@Implements(McbSimpleXFInfo.class)
public class ShadowMcbSimpleXFInfo {

    @Implementation
    protected static int jniCtrlXfC9(int handle, byte actionId, byte actionValue) {
        return NativeStub.accept("McbSimpleXFInfo.jniCtrlXfC9", handle, actionId, actionValue);
    }
}
