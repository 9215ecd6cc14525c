/*
 * Registers the device type for T10 scene panels. createDevInfo passes one shared generator into
 * every ScpnInfo it makes, and that generator builds the device object from the info, choosing
 * between two slave classes by the digest's extended type.
 */
package com.galmevo.scpn.dev.t10;

import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.scpn.dev.ys.ScpnYsSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * T10场景面板的设备类型：音速型号（扩展类型154）为 {@link ScpnYsSlave}，其他为 {@link ScpnT10Slave}
 */
public class ScpnT10DevType extends DevType {
    /** 音速场景面板的扩展类型 */
    private static final int EXT_TYPE_YS = 154;

    private static final DevGenerator sGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            ScpnInfo scpnInfo = (ScpnInfo) info;
            ClibDevDigest digest = scpnInfo.getDigest();
            // With no digest the extended type cannot be read, so the T10 slave is used.
            if (digest != null && digest.getExttype() == EXT_TYPE_YS) {
                return new ScpnYsSlave(scpnInfo);
            }
            return new ScpnT10Slave(scpnInfo);
        }
    };

    public ScpnT10DevType(int[] subTypes, int[][] extTypes) {
        super(subTypes, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new ScpnInfo(sGenerator);
    }
}
