package com.galmevo.nativestub;

import com.galmevo.push.data.ClibApnsMultiConfig;
import com.galmevo.push.data.ClibApnsPushInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the devices' push registration (not the real library): the
 * register, query, delete and reset commands are printed with their arguments and accepted, and
 * change no state. The stand-in keeps no registrations, so no push server answers (event 2085):
 * a device's registration stays pending, which the push manager rolls back once it is two
 * minutes old.
 */
@Implements(ClibApnsPushInfo.class)
public class ShadowClibApnsPushInfo {

    @Implementation
    protected static int jniConfigPushApns(int handle, String clsName, ClibApnsPushInfo info) {
        return NativeStub.accept("ClibApnsPushInfo.jniConfigPushApns", handle, info);
    }

    @Implementation
    protected static int jniConfigPushApnsBySn(long sn, String clsName, ClibApnsPushInfo info) {
        return NativeStub.accept("ClibApnsPushInfo.jniConfigPushApnsBySn", sn, info);
    }

    @Implementation
    protected static int jniConfigMultiPushApns(String clsName, ClibApnsMultiConfig info) {
        return NativeStub.accept("ClibApnsPushInfo.jniConfigMultiPushApns", info);
    }

    @Implementation
    protected static int jniResetPushApns(String token) {
        return NativeStub.accept("ClibApnsPushInfo.jniResetPushApns", token);
    }
}
