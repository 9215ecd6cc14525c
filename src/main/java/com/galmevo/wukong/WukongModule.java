/*
 * Registers the wukong module with the framework. init appends the four data classes whose copy
 * info, from JniUtil.getCopyInfo, is handed to the native side, and getJniClass returns that same
 * list, so the list is empty until init has run and grows again on each further init call. run
 * registers the group type under WukongDev.BRANCH_ID and two supported device types. Each type's
 * createDevInfo builds a WukongInfo whose generator later decides whether a WukongDev or a
 * WukongENHDev is made from it.
 */
package com.galmevo.wukong;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.data.ClibWukongWorkState;
import com.galmevo.wukong.data.WukongInfo;
import com.galmevo.wukong.data.WukongTimerInfo;
import com.galmevo.wukong.dev.WukongBranch;
import com.galmevo.wukong.dev.WukongDev;
import com.galmevo.wukong.dev.WukongENHDev;

import java.util.ArrayList;

/**
 * Wukong (Wi-Fi aircon companion) module: registers the device types and the group.
 */
public class WukongModule implements ModuleInterface {
    private static final String NAME = "module_wukong";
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(WukongInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongWorkState.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongIrKey.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WukongTimerInfo.class));
        // Returns 0 unconditionally; no failure from getCopyInfo is checked here.
        return 0;
    }

    @Override
    public void procCompatible(String moduleVer) {
    }

    @Override
    public void run() {
        // The id is the one WukongDev.branchId() returns, which ties wukong devices to this
        // WukongBranch.
        UiShareData.sApiFactory.addBranchType(WukongDev.BRANCH_ID, new WukongBranch());

        // Wukong
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{21}, new int[][]{{54}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each call makes a fresh WukongInfo; WukongInfo.createDevInterface later asks
                // this generator to build the device object around that info.
                return new WukongInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new WukongDev(info);
                    }
                });
            }
        });
        // Wukong enhanced (with humidity)
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{21}, new int[][]{{70}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Same info class as the type above; only the generator differs, building a
                // WukongENHDev.
                return new WukongInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new WukongENHDev(info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
