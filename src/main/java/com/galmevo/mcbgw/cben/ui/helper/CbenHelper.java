package com.galmevo.mcbgw.cben.ui.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.wukit.data.KitRs;

/**
 * Common methods of the cben gateway's light blocks: block names and CB2 lamp commands.
 */
public final class CbenHelper {

    private CbenHelper() {
    }

    /**
     * Display name of a light block
     *
     * @param devSn gateway sn
     * @param zkId  block id
     * @return the name
     */
    public static String getZkName(long devSn, byte zkId) {
        return ThemeManager.getString(R.string.cbgw_zk_name, zkId);
    }

    /**
     * Sends a CB2 lamp command
     *
     * @param cmd    command
     * @param handle gateway handle
     * @param gp     group, -1 for all groups
     * @param idx    block id
     * @param p0     parameter 0
     * @param p1     parameter 1
     * @param p2     parameter 2
     * @return {@link KitRs}
     */
    public static int sendCb2LampSimpleCmd(byte cmd, int handle, byte gp, byte idx, byte p0, byte p1, byte p2) {
        return KitRs.clibRsMap(McbGwS0CbenDev.jniCb2LampSimpleCmd(handle, cmd, gp, idx, p0, p1, p2));
    }
}
