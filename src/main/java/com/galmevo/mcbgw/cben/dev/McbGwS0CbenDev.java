package com.galmevo.mcbgw.cben.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbGwDev;

/**
 * S0 control gateway: a gateway with CB2 light blocks; its detail page has a Lights tab.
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

    /** Sends a simple CB2 lamp command to the gateway's light blocks */
    native public static int jniCb2LampSimpleCmd(int handle, byte cmd, byte gp, byte idx, byte p0, byte p1, byte p2);
}
