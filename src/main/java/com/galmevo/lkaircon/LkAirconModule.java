/*
 * Registers the Wi-Fi aircon module with the kit. init first calls the native setup, then records
 * the copy info of its two data classes for the JNI. run adds the device type with subtype 21 and
 * ext type 52, whose info objects are LkAirconInfo.
 */
package com.galmevo.lkaircon;

import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.data.LkAirconInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Registers the Wi-Fi aircon: its JNI-copied data classes and its device type (21/52).
 */
public class LkAirconModule implements ModuleInterface {
    private static final String NAME = "module_lkaircon";
    public static final int SUBTYPE_LK_AIRCON = 21;
    public static final int EXTTYPE_LK_AIRCON = 52;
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
        jniInitModule();
        // The list is appended to, not reset, on each init call.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLkAirconStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LkAirconInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {

    }

    @Override
    public void run() {
        // The device type matches subtype 21 with ext type 52, and createDevInfo gives a fresh
        // LkAirconInfo for each such device.
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{SUBTYPE_LK_AIRCON},
                new int[][]{{EXTTYPE_LK_AIRCON}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new LkAirconInfo();
            }
        });
    }

    @Override
    public void release() {

    }

    private static native int jniInitModule();
}
