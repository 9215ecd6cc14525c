/*
 * Adds the HE aircon gateway sub-device to the kit. init registers McbHEAirconInfo for native
 * copying, and getJniClass returns that list. run tells the data manager to build a
 * McbHEAirconInfo for devices of type pair {30}/{{61}}.
 */
package com.galmevo.mcbheaircon;

import com.galmevo.mcbheaircon.data.McbHEAirconInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * HE aircon module: registers the gateway sub-device type.
 */
public class HEAirconModule implements ModuleInterface {
    private static final String NAME = "module_mcbheaircon";
    /** Registers the java classes with the native library */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // The list is filled only by init, so it is empty until init has run.
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // Each call to init appends the class again.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbHEAirconInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {
    }

    @Override
    public void run() {
        // Supported gateway sub-device: HE aircon
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 61 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbHEAirconInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
