package com.galmevo.nativestub;

import com.galmevo.wukit.data.ClibIrtChannelInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the infrared remotes' channel natives (not the real
 * library): a channel sent to a remote is a command, printed and accepted, that changes nothing.
 */
@Implements(ClibIrtChannelInfo.class)
public class ShadowClibIrtChannelInfo {

    @Implementation
    protected static int jniCtrlIrtChannel(int handle, byte listId, short value) {
        return NativeStub.accept("ClibIrtChannelInfo.jniCtrlIrtChannel", handle, listId, value);
    }
}
