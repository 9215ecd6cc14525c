package com.galmevo.nativestub;

import com.galmevo.htllock.data.ClibAddUserParam;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.dev.HtlLockSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the htl (and L12) lock's natives of HtlLockSlave (not the
 * real library): commands, printed and accepted, that change nothing; an administrator login with
 * any password is accepted. The user commands, which their pages wait for, are answered with
 * their success events: add 1119, delete 1120, name 1103, picture 1105, bind 1109, unbind 1111,
 * door remind 1113.
 */
@Implements(HtlLockSlave.class)
public class ShadowHtlLockSlave {
    private static final int EVENT_NAME_OK = 1103;
    private static final int EVENT_PIC_OK = 1105;
    private static final int EVENT_BIND_OK = 1109;
    private static final int EVENT_UNBIND_OK = 1111;
    private static final int EVENT_REMIND_OK = 1113;
    private static final int EVENT_ADD_USER_RESULT = 1119;
    private static final int EVENT_DELETE_USER_RESULT = 1120;

    @Implementation
    protected static int jniLoginAdmin(int handle, String pwd) {
        return NativeStub.accept("HtlLockSlave.jniLoginAdmin", handle, pwd);
    }

    @Implementation
    protected static int jniCtrlDeleteUser(int handle, short uid) {
        return NativeStub.answered(EVENT_DELETE_USER_RESULT, handle, 0, "HtlLockSlave.jniCtrlDeleteUser", handle, uid);
    }

    @Implementation
    protected static int jniCtrlUserName(int handle, String param, ClibSetNameParam name) {
        return NativeStub.answered(EVENT_NAME_OK, handle, 0, "HtlLockSlave.jniCtrlUserName", handle, param, name);
    }

    @Implementation
    protected static int jniCtrlUserPic(int handle, String param, ClibSetPicParam pic) {
        return NativeStub.answered(EVENT_PIC_OK, handle, 0, "HtlLockSlave.jniCtrlUserPic", handle, param, pic);
    }

    @Implementation
    protected static int jniCtrlAddUser(int handle, String param, ClibAddUserParam addUser) {
        return NativeStub.answered(EVENT_ADD_USER_RESULT, handle, 0, "HtlLockSlave.jniCtrlAddUser", handle, param,
                addUser);
    }

    @Implementation
    protected static int jniCtrlSetPin(int handle, String param, ClibHtlLockSetPin setPin) {
        return NativeStub.accept("HtlLockSlave.jniCtrlSetPin", handle, param, setPin);
    }

    @Implementation
    protected static int jniCtrlSetBind(int handle, String param, ClibBindParam clibBindParam) {
        return NativeStub.answered(EVENT_BIND_OK, handle, 0, "HtlLockSlave.jniCtrlSetBind", handle, param,
                clibBindParam);
    }

    @Implementation
    protected static int jniCtrlSetUnbind(int handle, String param, ClibBindParam clibBindParam) {
        return NativeStub.answered(EVENT_UNBIND_OK, handle, 0, "HtlLockSlave.jniCtrlSetUnbind", handle, param,
                clibBindParam);
    }

    @Implementation
    protected static int jniCtrlUserSetRemind(int handle, short uid, boolean remind) {
        return NativeStub.answered(EVENT_REMIND_OK, handle, 0, "HtlLockSlave.jniCtrlUserSetRemind", handle, uid,
                remind);
    }
}
