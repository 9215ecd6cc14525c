package com.galmevo.nativestub;

import com.galmevo.ytlock.dev.YtLockSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the yt lock's natives of YtLockSlave (not the real library):
 * the lock, guard and password commands, printed and accepted, that change nothing, but for the
 * lock's: its door follows an unlock or lock ({@link SimLocks#sYtDoorOpen}), which the lock reports
 * with its data event (4), as the page waits for it.
 */
@Implements(YtLockSlave.class)
public class ShadowYtLockSlave {
    private static final int EVENT_DATA = 4;

    @Implementation
    protected static int jniYtModifyPwd(int handle, int oldPwd, int newPwd) {
        return NativeStub.accept("YtLockSlave.jniYtModifyPwd", handle, oldPwd, newPwd);
    }

    @Implementation
    protected static int jniYtCreatePwd(int handle, int pwd) {
        SimLocks.sYtPwdSaved = true;
        return NativeStub.accept("YtLockSlave.jniYtCreatePwd", handle, pwd);
    }

    @Implementation
    protected static int jniYtGuardCtrl(int handle, boolean guard) {
        return NativeStub.accept("YtLockSlave.jniYtGuardCtrl", handle, guard);
    }

    @Implementation
    protected static int jniYtLockCtrl(int handle, boolean doOut, int mode) {
        SimLocks.sYtDoorOpen = doOut;
        return NativeStub.answered(EVENT_DATA, handle, 0, "YtLockSlave.jniYtLockCtrl", handle, doOut, mode);
    }
}
