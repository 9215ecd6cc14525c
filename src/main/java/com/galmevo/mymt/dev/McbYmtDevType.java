/*
 * Describes the environment-controller device type; its constants hold the subtype and ext-type
 * codes, and createDevInfo supplies a new McbYmtC8Info for each device of this type.
 */
package com.galmevo.mymt.dev;

import com.galmevo.mymt.data.McbYmtC8Info;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * <p>环境调节器设备类型。</p>
 *
 */
public class McbYmtDevType extends DevType {
    /** 环境调节器扩展类型 */
    public static final int EXTTYPE_MCB_YMT_AIRCON_XF = 23;
    /** 环境调节器设备 大类型 */
    public static final int SUBTYPE_MCB_YMT_AIRCON = 0x9E;
    /** 环境调节器扩展类型 */
    public static final int EXTTYPE_MCB_YMT_AIRCON_DN = 32;

    public McbYmtDevType(int[] mainList, int[][] vendorList) {
        super(mainList, vendorList);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbYmtC8Info();
    }

}
