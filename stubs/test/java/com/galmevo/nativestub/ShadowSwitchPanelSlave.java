package com.galmevo.nativestub;

import com.galmevo.switchpanel.dev.SwitchPanelSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the switch panels' natives of SwitchPanelSlave (not the real
 * library; the fan lamp and the socket use them too): a line's or all lines' state is a command,
 * printed and accepted; it changes nothing.
 */
@Implements(SwitchPanelSlave.class)
public class ShadowSwitchPanelSlave {

    @Implementation
    protected static int jniSwpnOnOff(int handle, byte onOff) {
        return NativeStub.accept("SwitchPanelSlave.jniSwpnOnOff", handle, onOff);
    }

    @Implementation
    protected static int jniSwpnCtrlWithMask(int handle, byte onMask, byte offMask) {
        return NativeStub.accept("SwitchPanelSlave.jniSwpnCtrlWithMask", handle, onMask, offMask);
    }
}
