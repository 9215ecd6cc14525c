package com.galmevo.mcbgw.cben.ui.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.wukit.data.KitRs;

/**
 * cben网关灯控子块的公共方法：子块名称和CB2灯控命令。
 */
public final class CbenHelper {

    private CbenHelper() {
    }

    /**
     * 灯控子块的显示名称
     *
     * @param devSn 网关序列号
     * @param zkId  子块ID
     * @return 名称
     */
    public static String getZkName(long devSn, byte zkId) {
        return ThemeManager.getString(R.string.cbgw_zk_name, zkId);
    }

    /**
     * 下发CB2灯控命令
     *
     * @param cmd    命令
     * @param handle 网关句柄
     * @param gp     分组，-1 表示全部分组
     * @param idx    子块ID
     * @param p0     参数0
     * @param p1     参数1
     * @param p2     参数2
     * @return {@link KitRs}
     */
    public static int sendCb2LampSimpleCmd(byte cmd, int handle, byte gp, byte idx, byte p0, byte p1, byte p2) {
        return KitRs.clibRsMap(jniCb2LampSimpleCmd(handle, cmd, gp, idx, p0, p1, p2));
    }

    private static native int jniCb2LampSimpleCmd(int handle, byte cmd, byte gp, byte idx, byte p0, byte p1, byte p2);
}
