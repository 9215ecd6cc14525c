package com.galmevo.curtain.dev;

import com.galmevo.curtain.data.WifiCurtainInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * <p>WiFi窗帘设备类型.</p>
 * The sub and ext types of the Wi-Fi curtain (WifiCurtainDev). It is registered as this class
 * itself, so that an app can remove it by its class name.
 */
public class WifiCurtainDevType extends DevType {

    public WifiCurtainDevType(int[] subTypes, int[][] extTypes) {
        super(subTypes, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new WifiCurtainInfo();
    }
}
