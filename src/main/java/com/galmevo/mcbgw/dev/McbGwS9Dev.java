package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.McbGwS9Info;

/**
 * S9 gateway: a gateway with HP info (alarm settings, indicator light control).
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
