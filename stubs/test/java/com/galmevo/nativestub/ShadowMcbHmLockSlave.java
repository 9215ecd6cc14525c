package com.galmevo.nativestub;

import com.galmevo.hmlock.dev.McbHmLockSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the hm lock's natives of McbHmLockSlave (not the real
 * library): commands, printed and accepted, that change nothing. A new password user, which its
 * page waits for, is answered with its result event 1719 carrying 0 (created).
 */
@Implements(McbHmLockSlave.class)
public class ShadowMcbHmLockSlave {
    private static final int EVENT_ADD_USER_RESULT = 1719;

    @Implementation
    protected static int jniAddPwdUser(int handle, byte userType, String pwd) {
        return NativeStub.answered(EVENT_ADD_USER_RESULT, handle, 0,
                "McbHmLockSlave.jniAddPwdUser", handle, userType, pwd);
    }

    @Implementation
    protected static int jniAdminPwd(int handle, int type, String adminPwd) {
        return NativeStub.accept("McbHmLockSlave.jniAdminPwd", handle, type, adminPwd);
    }
}
