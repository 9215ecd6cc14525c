package com.galmevo.nativestub;

import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the control box's natives of McbCtrlBoxInfo (not the real
 * library): switching the relay lines is a command, printed and accepted; it changes nothing.
 */
@Implements(McbCtrlBoxInfo.class)
public class ShadowMcbCtrlBoxInfo {

    @Implementation
    protected static int jniCtrlOnOff(int handle, byte switchInit, byte status, byte mask) {
        return NativeStub.accept("McbCtrlBoxInfo.jniCtrlOnOff", handle, switchInit, status, mask);
    }
}
