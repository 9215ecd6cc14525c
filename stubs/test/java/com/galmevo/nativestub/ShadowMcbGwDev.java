package com.galmevo.nativestub;

import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the gateway natives of McbGwDev (not the real library). It
 * fills a slave's data as the home of {@link SimAccount} holds it: each slave is online and bound
 * to the plain gateway, with the plain state of its type ({@link SimLocks}, {@link SimSensors},
 * {@link SimAircons}, {@link SimAcControllers}, {@link SimHeating}, {@link SimLights}, {@link SimPanels},
 * {@link SimPlugs}, {@link SimRemotes}, {@link SimCurtains}), and what a run raised on it (an alarm, a low
 * battery: {@link SimSensors}).
 * Every other call is a command: printed, accepted, and it changes nothing.
 */
@Implements(McbGwDev.class)
public class ShadowMcbGwDev {

    /** Fills a slave's data: its digest and common info, then the state of its type. */
    @Implementation
    protected static int jniUpdateMcbSlave(int handle, String className, Object dev) {
        ClibDevDigest digest = SimAccount.devDigest(handle);
        if (digest == null || !(dev instanceof McbSlaveInfo)) {
            return KitRs.RS_NOT_FOUND;
        }
        McbSlaveInfo info = (McbSlaveInfo) dev;
        info.mDigest = digest;
        ClibMcbCommInfo common = new ClibMcbCommInfo();
        common.mMasterHandle = SimAccount.gatewayHandle();
        common.mNickName = SimAccount.devName(handle);
        common.mIsOnline = true;
        common.mBindStat = ClibMcbCommInfo.BIND_STAT_BOUND;
        common.mStmVersion = "1.0";
        info.mCommonInfo = common;
        // the bld remote's info is a mini wukong's: SimRemotes before SimAircons
        if (!SimLocks.fill(info) && !SimSensors.fill(info) && !SimRemotes.fill(info) && !SimAircons.fill(info)
                && !SimAcControllers.fill(info) && !SimHeating.fill(info) && !SimLights.fill(info)
                && !SimPanels.fill(info) && !SimPlugs.fill(info)) {
            SimCurtains.fill(info);
        }
        SimSensors.fillRaised(handle, info);
        return KitRs.RS_OK;
    }

    @Implementation
    protected static int jniCtrlDefenceBatch(int handle, boolean enable) {
        return NativeStub.accept("McbGwDev.jniCtrlDefenceBatch", handle, enable);
    }

    @Implementation
    protected static int jniJoinSlave(int handle, long sn) {
        return NativeStub.accept("McbGwDev.jniJoinSlave", handle, sn);
    }

    @Implementation
    protected static int jniDeleteSlave(int handle, int[] sns) {
        return NativeStub.accept("McbGwDev.jniDeleteSlave", handle, sns);
    }

    @Implementation
    protected static int jniMcbGwRcuListenKey(int handle, int keyNumber) {
        return NativeStub.accept("McbGwDev.jniMcbGwRcuListenKey", handle, keyNumber);
    }

    @Implementation
    protected static int jniModifyUnionCtrlRule(int handle, String className, ClibUnionCtrlRule rule) {
        return NativeStub.accept("McbGwDev.jniModifyUnionCtrlRule", handle, rule);
    }

    @Implementation
    protected static int jniDeleteUnionCtrlRule(int handle, byte ruleId) {
        return NativeStub.accept("McbGwDev.jniDeleteUnionCtrlRule", handle, ruleId);
    }
}
