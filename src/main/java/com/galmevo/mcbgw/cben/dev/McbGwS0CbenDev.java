package com.galmevo.mcbgw.cben.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbGwDev;

/**
 * S0中控网关：网关带CB2灯控子块，详情页多一个灯控标签。
 */
public class McbGwS0CbenDev extends McbGwDev implements CbenGwDev {

    public McbGwS0CbenDev(McbGwInfo info) {
        super(info);
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.GATEWAY_CB;
    }
}
