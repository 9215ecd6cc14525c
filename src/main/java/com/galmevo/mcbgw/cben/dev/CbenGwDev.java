package com.galmevo.mcbgw.cben.dev;

import com.galmevo.mcbgw.data.McbGwInfo;

/**
 * 中控网关：带CB2灯控子块（{@link McbGwInfo#mScmCb2Info}）的网关。
 */
public interface CbenGwDev {
    long getSn();

    McbGwInfo getMcbGwInfo();
}
