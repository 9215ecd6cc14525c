/*
 * Registers the heat valve with the app. init lists the info and temperature classes for the
 * native library. run adds the gateway sub-device type, whose info is a fresh McbHeatValveInfo.
 * That info in turn creates the McbHeatValveSlave device object.
 */
package com.galmevo.heatvalve;

import com.galmevo.heatvalve.data.ClibHeatValveTemp;
import com.galmevo.heatvalve.data.McbHeatValveInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Heat valve module.
 */
public class HeatValveModule implements ModuleInterface {
    private static final String NAME = "module_heatvalve";
    /** Registers the java classes with the native library */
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
        // Both classes are listed because McbHeatValveInfo holds a ClibHeatValveTemp field that
        // the library fills too. Each call to init adds them again.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbHeatValveInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHeatValveTemp.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Supported gateway sub-device: heat valve
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 53 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbHeatValveInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
