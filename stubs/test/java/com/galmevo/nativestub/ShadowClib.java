package com.galmevo.nativestub;

import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibAppInfo;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.ClibDevStatNetwork;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.data.WifiDevInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the kit's device natives of Clib (not the real library). It
 * answers as the home of {@link SimAccount}: the digests of its devices (one per registered
 * device type), each device's data (online, with a nick name), each device's network state (its
 * dispatch server: this machine, where SimCloud serves), a name limit of 32 bytes and a network
 * that is up. The probed devices are those on the LAN that no home holds ({@link SimConfig}).
 * A device login finds the home's device by its serial number, or adds the probed one. Every other
 * call is a command: printed, accepted, and it changes nothing; the nickname and password changes,
 * which their pages wait for, are answered with their success events 5 and 7 for the device.
 */
@Implements(Clib.class)
public class ShadowClib {
    private static final int MAX_NAME_LEN = 32;
    private static final int EVENT_MODIFY_NICKNAME_OK = 5;
    private static final int EVENT_MODIFY_PASSWORD_OK = 7;
    /** The dispatch server's address as the library keeps it: 127.0.0.1. */
    private static final int DISPATCH_IP = 0x7f000001;

    @Implementation
    protected static ClibDevDigest[] jniGetDevDigests() {
        return SimAccount.devDigests();
    }

    /** Fills a device's data: the digest and common info, then the state of its type. */
    @Implementation
    protected static int jniUpdateDevInfo(int handle, String className, DevInfoInterface info) {
        ClibDevDigest digest = SimAccount.devDigest(handle);
        if (digest == null || !(info instanceof WifiDevInfo)) {
            return KitRs.RS_NOT_FOUND;
        }
        WifiDevInfo wifiInfo = (WifiDevInfo) info;
        wifiInfo.mDigest = digest;
        wifiInfo.mCommonInfo = commonInfo(digest);
        if (info instanceof McbGwInfo) {
            SimGateway.fill((McbGwInfo) info);
        } else if (!SimAircons.fill(info) && !SimLights.fill(info) && !SimPanels.fill(info)
                && !SimPlugs.fill(info) && !SimRemotes.fill(info)) {
            SimCurtains.fill(info);
        }
        return KitRs.RS_OK;
    }

    /** A device's common data alone (the slaves' pages ask for their gateway's state). */
    @Implementation
    protected static int jniGetWifiDevInfo(int handle, String className, ClibWifiDevInfo info) {
        ClibDevDigest digest = SimAccount.devDigest(handle);
        if (digest == null) {
            return KitRs.RS_NOT_FOUND;
        }
        fillCommon(info, digest);
        return KitRs.RS_OK;
    }

    private static ClibWifiDevInfo commonInfo(ClibDevDigest digest) {
        return fillCommon(new ClibWifiDevInfo(), digest);
    }

    private static ClibWifiDevInfo fillCommon(ClibWifiDevInfo common, ClibDevDigest digest) {
        common.mNickName = SimAccount.devName(digest.mHandle);
        common.mIsLogin = true;
        common.mIsOnline = true;
        common.mNetType = ClibWifiDevInfo.NT_WAN;
        // a gateway tells the app it is online, which its slaves' state rests on
        common.mDisplayStat = SimGateway.isGateway(digest) ? ClibWifiDevInfo.DISPLAY_STAT_REAL_ONLINE
                : ClibWifiDevInfo.DISPLAY_STAT_REAL_STAT;
        common.mHomeId = SimAccount.HOME_ID;
        return common;
    }

    /** A device's state: the network part alone, the dispatch server that it reached. */
    @Implementation
    protected static int jniGetDevStateInfo(int handle, String className, DevStateInfo info) {
        if (SimAccount.devDigest(handle) == null) {
            return KitRs.RS_NOT_FOUND;
        }
        info.mNetworkState = new ClibDevStatNetwork();
        info.mNetworkState.mDispatchIp = DISPATCH_IP;
        info.mNetworkState.mServerDoName = "127.0.0.1";
        return KitRs.RS_OK;
    }

    @Implementation
    protected static int jniGetMaxNameLen(int handle, int type) {
        return MAX_NAME_LEN;
    }

    @Implementation
    protected static boolean jniCheckNetwork() {
        return true;
    }

    @Implementation
    protected static ProbeDevInfo[] jniGetProbeDevs() {
        return SimConfig.probes();
    }

    /**
     * A login of a device known to the home gives its handle; a probed device joins the home and
     * gives its; else -1 (not a local device).
     */
    @Implementation
    protected static int jniPriorLogin(long sn) {
        NativeStub.accept("Clib.jniPriorLogin", sn);
        ClibDevDigest digest = SimAccount.devDigest(sn);
        int handle = digest != null ? digest.mHandle : SimConfig.login(sn);
        return handle != 0 ? handle : -1;
    }

    @Implementation
    protected static int jniSetNetType(int type, String name) {
        return NativeStub.accept("Clib.jniSetNetType", type, name);
    }

    @Implementation
    protected static int jniModifyNickname(int handle, String nickname) {
        return NativeStub.answered(EVENT_MODIFY_NICKNAME_OK, handle, 0,
                "Clib.jniModifyNickname", handle, nickname);
    }

    @Implementation
    protected static int jniModifyPassword(int handle, String password) {
        return NativeStub.answered(EVENT_MODIFY_PASSWORD_OK, handle, 0,
                "Clib.jniModifyPassword", handle, password);
    }

    @Implementation
    protected static int jniAddDev(long sn, String pwd) {
        return NativeStub.accept("Clib.jniAddDev", sn, pwd);
    }

    @Implementation
    protected static int jniDelDev(int handle) {
        return NativeStub.accept("Clib.jniDelDev", handle);
    }

    @Implementation
    protected static int jniSetShortcutDev(int handle, long sn) {
        return NativeStub.accept("Clib.jniSetShortcutDev", handle, sn);
    }

    @Implementation
    protected static int jniRebootWiFiDevice(int handle) {
        return NativeStub.accept("Clib.jniRebootWiFiDevice", handle);
    }

    @Implementation
    protected static int jniSetDevDebug(boolean enable) {
        return NativeStub.accept("Clib.jniSetDevDebug", enable);
    }

    @Implementation
    protected static int jniStartConnectAppServer() {
        return NativeStub.accept("Clib.jniStartConnectAppServer");
    }

    @Implementation
    protected static int jniPushAppInfo(ClibAppInfo appInfo) {
        return NativeStub.accept("Clib.jniPushAppInfo", appInfo);
    }

    /** A device dictionary's value (a switch panel's line name) is a command. */
    @Implementation
    protected static int jniDictSetValue(String key, int id, String value, int validNum) {
        return NativeStub.accept("Clib.jniDictSetValue", key, id, value, validNum);
    }
}
