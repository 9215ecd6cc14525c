/*
 * Plugs the fresh-air floor heater into the kit. init adds copy info for three data classes to the
 * list that getJniClass returns. run registers both the branch type, keyed by
 * McbLHAirconSlave.MCB_LH_BRANCH, and a gateway sub-device type whose factory builds
 * McbLHAirconInfo. Calling init again appends the three entries a second time.
 */
package com.galmevo.lhaircon;

import com.galmevo.base.api.UiShareData;
import com.galmevo.lhaircon.data.ClibLHAirconStat;
import com.galmevo.lhaircon.data.ClibLHAirconTimerInfo;
import com.galmevo.lhaircon.data.McbLHAirconInfo;
import com.galmevo.lhaircon.dev.McbLHAirconBranch;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Fresh-air floor heater module: registers the gateway sub-device type and the branch.
 */
public class McbLHAirconModule implements ModuleInterface {
    private static final String NAME = "module_lhaircon";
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbLHAirconInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLHAirconStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLHAirconTimerInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {
    }

    @Override
    public void run() {
        // A single McbLHAirconBranch instance serves this branch type.
        UiShareData.sApiFactory.addBranchType(McbLHAirconSlave.MCB_LH_BRANCH, new McbLHAirconBranch());

        // Supported gateway sub-device: fresh-air floor heater
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 60 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each match gets a fresh info object, whose device object is McbLHAirconSlave.
                return new McbLHAirconInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
