/*
 * Plugs the bath heater into the device kit: init records copy info for the two data classes,
 * getJniClass hands out that list, and run registers a device type whose info objects are
 * BathHeaterInfo.
 */
package com.galmevo.mcbbathheater;

import com.galmevo.mcbbathheater.data.BathHeaterInfo;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Bath heater module.
 */
public class BathHeaterModule implements ModuleInterface {
    private static final String NAME = "module_mcbbathheater";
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
        // Each call appends again, so the list holds just these two entries only when init runs
        // once, and it is empty before init.
        mClassCopyInfos.add(JniUtil.getCopyInfo(BathHeaterInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBathHeaterStat.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Supported gateway sub-device: bath heater
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 62 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // A new object on each call.
                return new BathHeaterInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
