package com.galmevo.nativestub;

import com.galmevo.community.data.ClibCmntyInfo;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.wukit.data.ClibDevDigest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the account and home natives of CmntyUserInfo (not the real
 * library). It answers as the simulated account of {@link SimAccount}: the user (the phone's
 * anonymous user before a login) and his homes. A login for any account (and the phone login,
 * through login) logs in and reports event 531, then the linkage data (2101), then the state of each
 * of the home's devices as it logs in to its server (4); a logout logs out.
 * A home created is kept and reported (501), a home renamed keeps the name at once, the current
 * home is switched, a share code is issued (513), and a join by a share code answers that the user
 * already is in its home, or that the code is stale or unknown (511). Every other call is a
 * command: printed, accepted, and it changes nothing. Where a page waits for the answer, its
 * success event is reported after a round trip: register 529, label add/edit 515 (with the label's
 * id), label delete 517, label binding 519. A device's labels are kept as bound.
 */
@Implements(CmntyUserInfo.class)
public class ShadowCmntyUserInfo {
    private static final int EVENT_JOIN_FAIL = 511;
    private static final int EVENT_LABEL_ADD_OK = 515;
    private static final int EVENT_LABEL_DEL_OK = 517;
    private static final int EVENT_LABEL_BIND_OK = 519;
    private static final int EVENT_REGISTER_OK = 529;
    private static final int EVENT_LOGIN_OK = 531;
    private static final int EVENT_LNKG_DATA_LOADED = 2101;
    private static final int EVENT_DEV_STATE = 4;

    @Implementation
    protected static CmntyUserInfo jniGetUserInfo() {
        return SimAccount.userInfo();
    }

    @Implementation
    protected static ClibCmntyInfo[] jniGetCmntyInfos() {
        return SimAccount.homes();
    }

    @Implementation
    protected static int jniUserLogin(String userName, String pwd) {
        NativeStub.accept("CmntyUserInfo.jniUserLogin", userName, pwd);
        return login(userName);
    }

    /** Logs the simulated account in under the name and reports the login; 0 (accepted). */
    static int login(String userName) {
        SimAccount.login(userName);
        NativeStub.report(EVENT_LOGIN_OK, 0, 0);
        // the library then loads the account's linkage data
        NativeStub.report(EVENT_LNKG_DATA_LOADED, 0, 0);
        // and the home's devices log in to their servers and report their state
        for (ClibDevDigest digest : SimAccount.devDigests()) {
            NativeStub.report(EVENT_DEV_STATE, digest.mHandle, 0);
        }
        return 0;
    }

    @Implementation
    protected static int jniUserLogout(String userName) {
        int ret = NativeStub.accept("CmntyUserInfo.jniUserLogout", userName);
        SimAccount.logout();
        return ret;
    }

    @Implementation
    protected static int jniUserRegister(String userName, String pwd, String nickName) {
        return NativeStub.answered(EVENT_REGISTER_OK, 0, 0,
                "CmntyUserInfo.jniUserRegister", userName, pwd, nickName);
    }

    @Implementation
    protected static boolean jniVerifyUserPwd(String userName, String pwd) {
        return NativeStub.accept("CmntyUserInfo.jniVerifyUserPwd", userName, pwd) == 0;
    }

    @Implementation
    protected static int jniModifyUserPwd(String userName, String oldPwd, String newPwd) {
        return NativeStub.accept("CmntyUserInfo.jniModifyUserPwd", userName, oldPwd, newPwd);
    }

    @Implementation
    protected static int jniCreateCmnty(String name) {
        NativeStub.accept("CmntyUserInfo.jniCreateCmnty", name);
        SimAccount.createHome(name);
        return 0;
    }

    @Implementation
    protected static int jniModifyCmntyName(int cmntyHandle, String name) {
        int ret = NativeStub.accept("CmntyUserInfo.jniModifyCmntyName", cmntyHandle, name);
        SimAccount.renameHome(cmntyHandle, name);
        return ret;
    }

    @Implementation
    protected static int jniDelCmnty(int cmntyHandle) {
        return NativeStub.accept("CmntyUserInfo.jniDelCmnty", cmntyHandle);
    }

    @Implementation
    protected static int jniAuthLoginDev(String type, String random, String data) {
        return NativeStub.accept("CmntyUserInfo.jniAuthLoginDev", type, random, data);
    }

    @Implementation
    protected static int jniSetCurCmnty(int cmntyHandle) {
        NativeStub.accept("CmntyUserInfo.jniSetCurCmnty", cmntyHandle);
        return SimAccount.setCurHome(cmntyHandle);
    }

    @Implementation
    protected static int jniAddLabel(int cmntyHandle, ClibCmntyLabel label) {
        // the new label's id: the next after the home's labels
        return NativeStub.answered(EVENT_LABEL_ADD_OK, cmntyHandle, SimAccount.LABEL_IDS.length + 1,
                "CmntyUserInfo.jniAddLabel", cmntyHandle, label);
    }

    @Implementation
    protected static int jniEditLabel(int cmntyHandle, ClibCmntyLabel label) {
        return NativeStub.answered(EVENT_LABEL_ADD_OK, cmntyHandle, label.mId,
                "CmntyUserInfo.jniEditLabel", cmntyHandle, label);
    }

    @Implementation
    protected static int jniDelLabel(int cmntyHandle, int labelId) {
        return NativeStub.answered(EVENT_LABEL_DEL_OK, cmntyHandle, 0,
                "CmntyUserInfo.jniDelLabel", cmntyHandle, labelId);
    }

    @Implementation
    protected static int jniBindDevToLabels(int cmntyHandle, long sn, int[] labelIds) {
        SimAccount.bindLabels(sn, labelIds);
        return NativeStub.answered(EVENT_LABEL_BIND_OK, cmntyHandle, 0,
                "CmntyUserInfo.jniBindDevToLabels", cmntyHandle, sn, labelIds);
    }

    @Implementation
    protected static int jniRequestShareCode(int cmntyHandle) {
        NativeStub.accept("CmntyUserInfo.jniRequestShareCode", cmntyHandle);
        SimAccount.requestShareCode(cmntyHandle);
        return 0;
    }

    @Implementation
    protected static int jniJoinCmnty(int cmntyHandle, String shareCode, String desc) {
        NativeStub.accept("CmntyUserInfo.jniJoinCmnty", cmntyHandle, shareCode, desc);
        int home = SimAccount.homeOfShareCode(shareCode);
        // the user himself shared each home whose code he holds: he already is in it
        NativeStub.report(EVENT_JOIN_FAIL, home != 0 ? home : cmntyHandle, home != 0 ? -3 : -1);
        return 0;
    }

    @Implementation
    protected static int jniScanSafeAddDev(int cmntyHandle, int cmntyId, long sn) {
        return NativeStub.accept("CmntyUserInfo.jniScanSafeAddDev", cmntyHandle, cmntyId, sn);
    }
}
