package com.galmevo.nativestub;

import com.galmevo.community.tm.event.UserTmDictManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the user dictionary natives of UserTmDictManager (not the
 * real library). The simulated account's dictionary is empty: its key and value queries stay
 * unshadowed and answer null. A write is a command: printed, accepted, and it changes nothing;
 * no page waits for its answer.
 */
@Implements(UserTmDictManager.class)
public class ShadowUserTmDictManager {

    @Implementation
    protected static int jniSetValue(String key, String value) {
        return NativeStub.accept("UserTmDictManager.jniSetValue", key, value);
    }
}
