package com.galmevo.nativestub;

import com.galmevo.bldlock.data.McbBldLockInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the bridge lock's natives of McbBldLockInfo (not the real
 * library): commands, printed and accepted, that change nothing. A remote unlock, which its page
 * waits for, is answered with its result event 1754 carrying 1 (opened).
 */
@Implements(McbBldLockInfo.class)
public class ShadowMcbBldLockInfo {
    private static final int EVENT_REMOTE_UNLOCK = 1754;
    private static final int UNLOCK_OK = 1;

    @Implementation
    protected static int jniRemoteUnlock(int handle, String pwd) {
        return NativeStub.answered(EVENT_REMOTE_UNLOCK, handle, UNLOCK_OK,
                "McbBldLockInfo.jniRemoteUnlock", handle, pwd);
    }

    @Implementation
    protected static int jniBindLockKey(int handle, int pwdIdx, int userId) {
        return NativeStub.accept("McbBldLockInfo.jniBindLockKey", handle, pwdIdx, userId);
    }

    @Implementation
    protected static int jniSetTempPwd(int handle, String tmpPwd, String pwd, int countdown, int dtmp) {
        return NativeStub.accept("McbBldLockInfo.jniSetTempPwd", handle, tmpPwd, pwd, countdown, dtmp);
    }
}
