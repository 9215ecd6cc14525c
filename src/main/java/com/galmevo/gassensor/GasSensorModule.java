/*
 * Plugs the gas sensor into the app as a module with its own name. It lists no classes for the
 * native library itself. run adds the gas sensor branch type to the API factory and a supported
 * gateway sub-device type to the shared data manager. That type's info is an HmSensorInfo whose
 * generator builds a GasSensorSlave, so the info turns into the gas sensor's device object.
 */
package com.galmevo.gassensor;

import com.galmevo.base.api.UiShareData;
import com.galmevo.gassensor.dev.GasSensorBranchSlave;
import com.galmevo.gassensor.dev.GasSensorSlave;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

import java.util.ArrayList;

/**
 * Gas sensor module: registers the device type and branch.
 */
public class GasSensorModule implements ModuleInterface {
    private static final String NAME = "module_gassensor";
    /** Java classes registered with the library */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // Stays empty, because init adds nothing to it.
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // the info class HmSensorInfo is registered by HmSensorModule
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // The branch is registered under GasSensorBranchSlave.sBranchId with a single shared
        // instance.
        UiShareData.sApiFactory.addBranchType(GasSensorBranchSlave.sBranchId, new GasSensorBranchSlave());

        // supported gateway sub-device: gas sensor
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 8 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each call makes a fresh info object. The generator casts the info it is given,
                // so that info must be an HmSensorInfo.
                return new HmSensorInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new GasSensorSlave((HmSensorInfo) info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
