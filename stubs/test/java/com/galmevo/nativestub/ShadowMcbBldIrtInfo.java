package com.galmevo.nativestub;

import com.galmevo.mcbbldirt.data.McbBldIrtInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the gateway's bld infrared remote natives of McbBldIrtInfo
 * (not the real library): a key sent to one of its remotes is a command, printed and accepted,
 * that changes nothing.
 */
@Implements(McbBldIrtInfo.class)
public class ShadowMcbBldIrtInfo {

    @Implementation
    protected static int jniCtrlIrtKey(int handle, byte devId, byte keyId) {
        return NativeStub.accept("McbBldIrtInfo.jniCtrlIrtKey", handle, devId, keyId);
    }
}
