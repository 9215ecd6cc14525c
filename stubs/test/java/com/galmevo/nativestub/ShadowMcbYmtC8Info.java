package com.galmevo.nativestub;

import com.galmevo.mymt.data.McbYmtC8Info;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the fresh-air unit's (mymt) native (not the real library):
 * each control is a command, printed and accepted; it changes nothing.
 */
@Implements(McbYmtC8Info.class)
public class ShadowMcbYmtC8Info {

    @Implementation
    protected static int jniCtrlYmtC8(int devHandle, byte mClibActionId, short value) {
        return NativeStub.accept("McbYmtC8Info.jniCtrlYmtC8", devHandle, mClibActionId, value);
    }
}
