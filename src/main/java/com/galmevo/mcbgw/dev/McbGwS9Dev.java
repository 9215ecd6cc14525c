package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.McbGwS9Info;

/**
 * S9网关：带HP信息（告警设置、指示灯控制）的网关。
 */
public class McbGwS9Dev extends McbGwDev {

    public McbGwS9Dev(McbGwS9Info info) {
        super(info);
    }

    @Override
    public McbGwS9Info getMcbGwInfo() {
        return (McbGwS9Info) mInfo;
    }
}
