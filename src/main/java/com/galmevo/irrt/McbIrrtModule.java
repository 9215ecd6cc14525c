package com.galmevo.irrt;

import com.galmevo.base.api.UiShareData;
import com.galmevo.irrt.dev.McbIrrtBranch;
import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;

import java.util.ArrayList;

/**
 * IR repeater (gateway sub-device) module: registers the device type and the group. Its info is
 * the mini wukong's ({@link McbWukongInfo}), whose classes the mini wukong module registers with
 * the library.
 */
public class McbIrrtModule implements ModuleInterface {
    private static final String NAME = "module_irrt";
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
        return 0;
    }

    @Override
    public void procCompatible(String moduleVer) {
    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType(McbIrrtSlave.BRANCH_ID, new McbIrrtBranch());
        // IR repeater
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{170}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbWukongInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new McbIrrtSlave(info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
