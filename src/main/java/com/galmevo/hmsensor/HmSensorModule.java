/*
 * Registers the alarm sensor as a module. init adds HmSensorInfo to the JNI class list. run
 * registers the sensor branch with the API factory, then a supported gateway sub-device type.
 * Unlike the lock module, each created info gets its own new generator that builds an
 * HmSensorSlave from it.
 */
package com.galmevo.hmsensor;

import com.galmevo.base.api.UiShareData;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.dev.HmSensorBranchSlave;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Alarm sensor module: registers the device type and branch.
 */
public class HmSensorModule implements ModuleInterface {
    private static final String NAME = "module_hmsensor";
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
        // Each init call appends the entry again, so init is meant to run once per module object.
        mClassCopyInfos.add(JniUtil.getCopyInfo(HmSensorInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // The branch is keyed by HmSensorBranchSlave.sBranchId, and a new branch object is added
        // on each run call.
        UiShareData.sApiFactory.addBranchType(HmSensorBranchSlave.sBranchId, new HmSensorBranchSlave());

        // supported gateway sub-device: alarm sensor
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 12 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // The generator casts the info it is given back to HmSensorInfo, so it must only
                // be handed an HmSensorInfo, such as the one it was created with.
                return new HmSensorInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new HmSensorSlave((HmSensorInfo) info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
