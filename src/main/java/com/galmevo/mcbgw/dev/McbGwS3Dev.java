package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.wukit.data.ClibApConfig;
import com.galmevo.wukit.data.ClibDHCPConfig;
import com.galmevo.wukit.data.ClibLanUserManage;
import com.galmevo.wukit.data.ClibWanConfig;

/**
 * S3网关：带路由功能（AP模式、WiFi热点、DHCP、WAN口、局域网app管理）的网关。
 */
public class McbGwS3Dev extends McbGwDev {

    public McbGwS3Dev(McbGwInfo info) {
        super(info);
    }

    /** 是否支持AP模式切换 */
    public boolean isSupportApMode() {
        return mInfo != null && mInfo.mSupportApMode;
    }

    /** AP模式，1为路由 */
    public byte getApMode() {
        return mInfo != null ? mInfo.mApMode : 0;
    }

    public ClibApConfig getApConfig() {
        return mInfo != null ? mInfo.mApConfig : null;
    }

    public ClibDHCPConfig getDhcpConfig() {
        return mInfo != null ? mInfo.mDhcpConfig : null;
    }

    public ClibWanConfig getWanConfig() {
        return mInfo != null ? mInfo.mWanConfig : null;
    }

    public ClibLanUserManage getLanUserManage() {
        return mInfo != null ? mInfo.mLanUserManage : null;
    }
}
