/*
 * Plugs the body sensor into the kit. init() fills the class list that getJniClass() returns, and
 * run() registers a gateway sub-device type whose factory creates a BodySensorInfo for each
 * matching device. getJniClass() returns an empty list until init() has run.
 */
package com.galmevo.mcbbodysensor;

import com.galmevo.mcbbodysensor.data.BodySensorInfo;
import com.galmevo.mcbbodysensor.data.ClibAlarmTime;
import com.galmevo.mcbbodysensor.data.ClibHumanSensor;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Body sensor module: registers the device type.
 */
public class BodySensorModule implements ModuleInterface {
    private static final String NAME = "module_mcbbodysensor";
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
        // These are the three classes the library reads: the info object and the two structures it
        // holds. Each init() call appends them again, and the list is never cleared.
        mClassCopyInfos.add(JniUtil.getCopyInfo(BodySensorInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHumanSensor.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAlarmTime.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // supported gateway sub-device: body sensor
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 13 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each call makes a new object, so no two devices share one info instance.
                return new BodySensorInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
