package com.galmevo.nativestub;

import com.galmevo.aprivate.PrivateModule;
import com.galmevo.aprivate.data.ClibLaServerInfo;
import com.galmevo.aprivate.data.ClibMiscInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the account extras (not the real library): the misc info of
 * the simulated account ({@link SimAccount}: its name while logged in, no bound email), and the
 * server it talks to, which is this machine (localhost, 127.0.0.1). The email binding,
 * password-by-email and feedback commands are printed with their arguments and accepted (the pages
 * wait for no event); none changes state and no mail is sent.
 */
@Implements(PrivateModule.class)
public class ShadowPrivateModule {
    private static final String SERVER_NAME = "localhost";
    private static final int SERVER_IP = 0x7f000001;

    @Implementation
    protected static int jniInitModule() {
        return NativeStub.accept("PrivateModule.jniInitModule");
    }

    @Implementation
    protected static int jniGetMiscInfo(String className, ClibMiscInfo info) {
        if (!SimAccount.isLoggedIn()) {
            return -4;
        }
        info.mUsername = SimAccount.account();
        info.mDoname = SERVER_NAME;
        return 0;
    }

    @Implementation
    protected static int jniUpdateLaServerInfo(String className, ClibLaServerInfo info) {
        info.mServerName = SERVER_NAME;
        info.mServerIp = SERVER_IP;
        return 0;
    }

    @Implementation
    protected static int jniResetLaServerDoname(String doname) {
        return NativeStub.accept("PrivateModule.jniResetLaServerDoname", doname);
    }

    @Implementation
    protected static int jniUserBoundVcodeRequest(byte type, byte language, String appName, String target) {
        return NativeStub.accept("PrivateModule.jniUserBoundVcodeRequest", type, language, appName, target);
    }

    @Implementation
    protected static int jniUserBoundVcodeValidate(int vcode) {
        return NativeStub.accept("PrivateModule.jniUserBoundVcodeValidate", vcode);
    }

    @Implementation
    protected static int jniUnboundUserInfo(byte type) {
        return NativeStub.accept("PrivateModule.jniUnboundUserInfo", type);
    }

    @Implementation
    protected static int jniRetrievePwdByEmail(String userName, byte language, String appName) {
        return NativeStub.accept("PrivateModule.jniRetrievePwdByEmail", userName, language, appName);
    }

    @Implementation
    protected static int jniFeedback(byte type, String content, String contact) {
        return NativeStub.accept("PrivateModule.jniFeedback", type, content, contact);
    }
}
