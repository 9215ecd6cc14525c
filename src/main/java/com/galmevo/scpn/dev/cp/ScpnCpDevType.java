/*
 * Device type for the central control scene panel: it makes a ScpnInfo without a generator, so
 * that info creates a ScpnCpSlave; the sub and extended types come from the caller.
 */
package com.galmevo.scpn.dev.cp;

import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 中心集控场景面板的设备类型：设备为 {@link ScpnCpSlave}
 */
public class ScpnCpDevType extends DevType {

    public ScpnCpDevType(int[] subTypes, int[][] extTypes) {
        super(subTypes, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new ScpnInfo();
    }
}
