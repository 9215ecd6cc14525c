/*
 * Registers the Wi-Fi aircon with the kit. init prepares the native side and lists the two data
 * classes the library copies into. run adds a device type for sub type 21 with ext type 50, and
 * that type builds a KxmAirconInfo for each such device.
 */
package com.galmevo.kxmaircon;

import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.data.KxmAirconInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Registers the Wi-Fi aircon: its JNI-copied data classes and its device type (21/50).
 */
public class KxmAirconModule implements ModuleInterface {
    private static final String NAME = "module_kxmaircon";
    public static final int SUBTYPE_KXM_AIRCON = 21;
    public static final int EXTTYPE_KXM_AIRCON = 50;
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
        // The native module is initialised before the copy infos are built. getJniClass returns
        // the list filled here, so the list stays empty until init has run.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibKxmAirconStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(KxmAirconInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {

    }

    @Override
    public void run() {
        // Each sub type is paired with a row of ext types; here there is one sub type with one ext
        // type.
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{SUBTYPE_KXM_AIRCON},
                new int[][]{{EXTTYPE_KXM_AIRCON}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new KxmAirconInfo();
            }
        });
    }

    @Override
    public void release() {

    }

    private static native int jniInitModule();
}
