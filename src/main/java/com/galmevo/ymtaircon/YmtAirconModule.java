/*
 * Registers this aircon family with the kit. init runs the native module setup, then records the
 * two data classes used in JNI copying. run adds one supported device type whose factory builds a
 * YmtAirconInfo. procCompatible and release do nothing.
 */
package com.galmevo.ymtaircon;

import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.data.YmtAirconInfo;

import java.util.ArrayList;

/**
 * Registers this Wi-Fi aircon family: its JNI-copied data classes and one device type for the
 * center air (22/1), fresh-air (22/3) and multi-function (22/4) units; the control page tells
 * them apart by these ext types, as {@link com.galmevo.base.api.DevRanks} orders them.
 */
public class YmtAirconModule implements ModuleInterface {
    private static final String NAME = "module_ymtaircon";
    public static final int SUBTYPE_YMT_AIRCON = 22;
    public static final int EXTTYPE_YMT_CENTER_AIR = 1;
    public static final int EXTTYPE_YMT_FRESH_AIR = 3;
    public static final int EXTTYPE_YMT_MULTI = 4;
    /**
     * Filled by init and handed out as this same list by getJniClass. Each init call appends both
     * entries again.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // Native setup runs before the copy infos are gathered; init returns 0 whatever this call
        // returns.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYmtAirconStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(YmtAirconInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {

    }

    @Override
    public void run() {
        // One subtype with one row of ext types: row 0 lists the ext types accepted for subtype
        // 22. The anonymous type only supplies the info factory.
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{SUBTYPE_YMT_AIRCON},
                new int[][]{{EXTTYPE_YMT_CENTER_AIR, EXTTYPE_YMT_FRESH_AIR, EXTTYPE_YMT_MULTI}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new YmtAirconInfo();
            }
        });
    }

    @Override
    public void release() {

    }

    /**
     * Implemented in native code.
     */
    private static native int jniInitModule();
}
