/*
 * Plugs the door magnet into the kit. init() fills the class list that getJniClass() returns, and
 * run() registers the gateway sub-device type whose factory makes a DoorMagnetInfo for each
 * device. getJniClass() returns an empty list until init() has run.
 */
package com.galmevo.mcbdoormagnet;

import com.galmevo.mcbdoormagnet.data.ClibDoorMagnet;
import com.galmevo.mcbdoormagnet.data.DoorMagnetInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Door magnet module: registers the device type.
 */
public class DoorMagnetModule implements ModuleInterface {
    private static final String NAME = "module_mcbdoormagnet";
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
        // These are the info class and the door state structure it holds. Each call appends them
        // again, and the list is never cleared.
        mClassCopyInfos.add(JniUtil.getCopyInfo(DoorMagnetInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDoorMagnet.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // supported gateway sub-device: door magnet
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 6 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each call makes a new object, so no two devices share one.
                return new DoorMagnetInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
