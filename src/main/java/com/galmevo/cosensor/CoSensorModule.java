/*
 * Plugs two CO sensors into the app as a module: init registers no classes of its own, and run
 * adds two branch types and two gateway device types. Each device type pairs sub type 30 with one
 * ext type, 9 or 10. Each creates an HmSensorInfo whose generator later wraps that same info in
 * CoSensorSlave or CoWuanSensorSlave. The two sensors therefore share one info class and differ
 * only in the device object built from it. release does nothing.
 */
package com.galmevo.cosensor;

import com.galmevo.base.api.UiShareData;
import com.galmevo.cosensor.dev.CoSensorBranchSlave;
import com.galmevo.cosensor.dev.CoSensorSlave;
import com.galmevo.cosensor.dev.CoWuanSensorBranchSlave;
import com.galmevo.cosensor.dev.CoWuanSensorSlave;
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
 * CO sensor module: registers the device types and branches.
 */
public class CoSensorModule implements ModuleInterface {
    /**
     * Returned by moduleName.
     */
    private static final String NAME = "module_cosensor";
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

    /**
     * Returns 0 and leaves mClassCopyInfos empty, so getJniClass hands the library an empty list.
     */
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
        // Each branch type is keyed by its class's sBranchId and backed by one instance made here.
        UiShareData.sApiFactory.addBranchType(CoSensorBranchSlave.sBranchId, new CoSensorBranchSlave());
        UiShareData.sApiFactory.addBranchType(CoWuanSensorBranchSlave.sBranchId, new CoWuanSensorBranchSlave());

        // supported gateway sub-device: CO sensor
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 9 } }) {
            // Called for each matching sub-device; the generator passed in is what later turns the
            // info into a device object.
            @Override
            public DevInfoInterface createDevInfo() {
                return new HmSensorInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        // The cast holds for the info this generator was built with, since
                        // HmSensorInfo is the type created just above.
                        return new CoSensorSlave((HmSensorInfo) info);
                    }
                });
            }
        });
        // supported gateway sub-device: Wuan CO sensor
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 10 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new HmSensorInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        // Same as the first device type, but ext type 10 yields a
                        // CoWuanSensorSlave instead of a CoSensorSlave.
                        return new CoWuanSensorSlave((HmSensorInfo) info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
