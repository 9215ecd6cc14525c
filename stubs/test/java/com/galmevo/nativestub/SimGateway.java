package com.galmevo.nativestub;

import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.data.McbGwS9Info;
import com.galmevo.wukit.data.ClibApConfig;
import com.galmevo.wukit.data.ClibDHCPConfig;
import com.galmevo.wukit.data.ClibDevCfgBackup;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibLanUserManage;
import com.galmevo.wukit.data.ClibNetworkAbility;
import com.galmevo.wukit.data.ClibWanConfig;
import com.galmevo.wukit.data.ClibWanPhyItem;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * gateways, which ShadowClib.jniUpdateDevInfo fills after their common info. The plain gateway
 * (ext type 1) holds the home's slaves; every gateway has one union rule (id 1), the backup, the
 * Wi-Fi mode, the sub-device search and the server name; the S3 (2) also its hotspot, DHCP, two
 * WAN lines (wired, Wi-Fi) and LAN user settings, the S9 (3) its extra info, the central control
 * gateway (4) one lamp block (id 1).
 */
public final class SimGateway {
    private static final int SUB_TYPE = 20;
    private static final int EXT_PLAIN = 1;
    private static final int EXT_S3 = 2;
    private static final int EXT_CBEN = 4;

    private SimGateway() {
    }

    /** Whether the device is a gateway. */
    public static boolean isGateway(ClibDevDigest digest) {
        return digest.mSubtype == SUB_TYPE;
    }

    /** Sets a gateway's plain state; true, as every such info is a gateway's. */
    public static boolean fill(McbGwInfo info) {
        int ext = info.mDigest.mExttype;
        info.mSlaveDigest = ext == EXT_PLAIN ? SimAccount.slaveDigests() : new ClibDevDigest[0];
        ClibMcbGw gw = new ClibMcbGw();
        gw.mCompatLevel = 1;
        gw.mChannel = 11;
        gw.mSupportDistributionNetwork = true;
        gw.mSupportDomainName = true;
        gw.mSupportLockDev = true;
        gw.mLockDevSns = new long[0];
        gw.mSupportRcuListener = true;
        gw.mSupportWiFiState = true;
        gw.mUnionValid = true;
        ClibUnionCtrlRule rule = new ClibUnionCtrlRule();
        rule.mRuleId = 1;
        rule.mDevs = new ClibUnionCtrlDev[0];
        gw.mUnionRules = new ClibUnionCtrlRule[] {rule};
        info.mGwInfo = gw;
        info.mConfigBackup = new ClibDevCfgBackup();
        info.mConfigBackup.mSupportBackup = true;
        info.mNetworkAbility = new ClibNetworkAbility();
        info.mNetworkAbility.mSupportWiFiMode = true;
        if (ext == EXT_S3) {
            info.mSupportApMode = true;
            info.mApMode = 1;
            info.mApConfig = new ClibApConfig();
            info.mApConfig.mDataValid = true;
            info.mDhcpConfig = new ClibDHCPConfig();
            info.mDhcpConfig.mDataValid = true;
            info.mLanUserManage = new ClibLanUserManage();
            info.mLanUserManage.mDataValid = true;
            info.mWanConfig = new ClibWanConfig();
            info.mWanConfig.mDataValid = true;
            info.mWanConfig.mWanNum = 2;
            info.mWanConfig.mWanPhyItem = new ClibWanPhyItem[] {new ClibWanPhyItem(), new ClibWanPhyItem()};
            info.mWanConfig.mWanPhyItem[0].mWanType = 1;
            info.mWanConfig.mWanPhyItem[1].mWanType = 2;
        }
        if (info instanceof McbGwS9Info) {
            ((McbGwS9Info) info).mSupportGwHpInfo = true;
        }
        if (ext == EXT_CBEN) {
            info.mScmCb2Info = new ClibScmCb2Info();
            ClibScmCb2Dev lamps = new ClibScmCb2Dev();
            lamps.mId = 1;
            info.mScmCb2Info.mDevs = new ClibScmCb2Dev[] {lamps};
        }
        return true;
    }
}
