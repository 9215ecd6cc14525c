/*
 * Matches the fresh-air device by its subtype and ext type codes. Each createDevInfo call returns
 * a new, empty McbSimpleXFInfo.
 */
package com.galmevo.mxfs.dev;

import com.galmevo.mxfs.data.McbSimpleXFInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

public class McbSimpleXfDevType extends DevType {
    public final static int EXTTYPE_MCB_SIMPLE_XF = 0x18;
    public final static int SUBTYPE_MCB_SIMPLE_XF_AIRCON = 0x9e;

    public McbSimpleXfDevType(int[] subTypes, int[][] extTypes) {
        super(subTypes, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbSimpleXFInfo();
    }
}
