/*
 * Registers the temperature/humidity sensor with the kit. init lists the three data classes that
 * the native library copies into: the sub-device info, the current state and one curve sample.
 * getJniClass hands that list out, and run adds a supported device type whose factory builds a
 * TempHumiInfo. The module keeps no other state, and procCompatible and release do nothing.
 */
package com.galmevo.temphumisensor;

import com.galmevo.temphumisensor.data.ClibChartData;
import com.galmevo.temphumisensor.data.ClibTempHumi;
import com.galmevo.temphumisensor.data.TempHumiInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Temperature/humidity sensor module: registers the device type.
 */
public class TempHumiModule implements ModuleInterface {
    private static final String NAME = "module_temphumisensor";
    /** Java classes registered with the library */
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
        // Each call appends to the list, so getJniClass returns an empty list until init has run.
        mClassCopyInfos.add(JniUtil.getCopyInfo(TempHumiInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTempHumi.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibChartData.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // supported gateway sub-device: temperature/humidity sensor
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 16 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each call gives a fresh, unfilled TempHumiInfo for a device of the type codes
                // above.
                return new TempHumiInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
