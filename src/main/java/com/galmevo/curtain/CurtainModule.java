/*
 * Registers the curtains with the app. init adds the three curtain data classes to the list the
 * library copies, and run adds the curtain group branch and two device types. The gateway device
 * type covers sub type 30 with ext types 181 and 182 through one McbCurtainInfo, which picks the
 * mains or battery slave itself. The Wi-Fi type is sub type 21 with ext type 180.
 */
package com.galmevo.curtain;

import com.galmevo.base.api.UiShareData;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.data.McbCurtainInfo;
import com.galmevo.curtain.data.WifiCurtainInfo;
import com.galmevo.curtain.dev.CurtainBranchDev;
import com.galmevo.curtain.dev.WifiCurtainDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Curtain module: the gateway curtains (mains and battery) and the Wi-Fi curtain, and the
 * curtain group.
 */
public class CurtainModule implements ModuleInterface {
    private static final String NAME = "module_curtain";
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
        // Each getCopyInfo entry describes one java class to the native library; ClibCurtain is
        // listed because both info classes hold one as a member.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbCurtainInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WifiCurtainInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCurtain.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Makes the curtain group reachable by the id branch.curtaindev.
        UiShareData.sApiFactory.addBranchType(CurtainBranchDev.sBranchId, new CurtainBranchDev());
        // Gateway sub-devices: curtain (181) and battery curtain (182)
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30},
                new int[][]{{181, McbCurtainInfo.EXT_TYPE_BATTERY}}) {
            // One info class serves both ext types; McbCurtainInfo.createDevInterface later
            // returns the battery or the mains slave from the digest's ext type.
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbCurtainInfo();
            }
        });
        // Wi-Fi curtain
        ShareData.sDataManager.addSupportDev(new WifiCurtainDevType(new int[]{21}, new int[][]{{180}}));
    }

    @Override
    public void release() {
    }
}
