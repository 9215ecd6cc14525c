package com.galmevo.mcbgw.cben.dev;

import com.galmevo.mcbgw.data.McbGwInfo;

/**
 * Control gateway: a gateway with CB2 light blocks ({@link McbGwInfo#mScmCb2Info}).
 */
public interface CbenGwDev {
    long getSn();

    McbGwInfo getMcbGwInfo();
}
