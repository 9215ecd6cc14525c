package com.galmevo.curtain.dev;

import com.galmevo.wukit.dev.DevType;

/**
 * <p>WiFi窗帘设备类型.</p>
 * The sub and ext types of the Wi-Fi curtain (WifiCurtainDev). The curtain's device info
 * (curtain.data) comes with the curtain package, which gives this type its createDevInfo.
 */
public abstract class WifiCurtainDevType extends DevType {

    public WifiCurtainDevType(int[] subTypes, int[][] extTypes) {
        super(subTypes, extTypes);
    }
}
