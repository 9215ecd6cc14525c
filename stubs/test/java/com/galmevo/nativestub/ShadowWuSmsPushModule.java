package com.galmevo.nativestub;

import com.galmevo.wusms.WuSmsPushModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for starting its SMS push part (not the real library): the init
 * command is printed and accepted.
 */
@Implements(WuSmsPushModule.class)
public class ShadowWuSmsPushModule {

    @Implementation
    protected static int jniInitModule() {
        return NativeStub.accept("WuSmsPushModule.jniInitModule");
    }
}
