/*
 * Plugs the gateway into the device framework. init runs the native module setup, then collects
 * copy info for twelve data classes: the gateway infos, ClibMcbGw with its nested groups, virtual
 * remote and union rules, the bind limit, the sub-device common info and remotes, and the CB2
 * light classes. getJniClass hands that list out, so it holds nothing until init has run. run
 * registers four device types, all under sub type 20 and each with its own ext type. Each maps to
 * a factory that creates a fresh info object per device.
 */
package com.galmevo.mcbgw;

import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.mcbgw.data.ClibGwVirtualRmt;
import com.galmevo.mcbgw.data.ClibMcbBindLimit;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.data.McbGwS9Info;
import com.galmevo.mcbgw.dev.McbGwS3Dev;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Gateway module: registers the data classes of the gateway and its sub-devices, and each gateway model's device type.
 */
public class McbGwModule implements ModuleInterface {
    /**
     * Returned by moduleName.
     */
    private static final String NAME = "module_mcbgw";
    /** Gateway device sub type */
    private static final int SUB_TYPE_GW = 20;
    /** Gateway models: plain gateway, S3, S9, control gateway */
    private static final int EXT_TYPE_GW = 1;
    private static final int EXT_TYPE_GW_S3 = 2;
    private static final int EXT_TYPE_GW_S9 = 3;
    private static final int EXT_TYPE_GW_CBEN = 4;

    /** Java classes registered with the library */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // Returns the live list, not a copy; init only appends, so each class appears once only if
        // init runs once.
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // Native setup runs before any class info is collected.
        jniInitModule();

        // One copy-info entry per class; nested classes such as groups and union rules get their
        // own entries alongside ClibMcbGw.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbGwInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbGwS9Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbGw.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbGwGroup.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibGwVirtualRmt.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibUnionCtrlRule.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibUnionCtrlDev.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbBindLimit.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommRemote.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibScmCb2Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibScmCb2Dev.class));
        // Always reports 0.
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Plain gateway: a bare McbGwInfo with no generator.
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE_GW},
                new int[][] {{EXT_TYPE_GW}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbGwInfo();
            }
        });
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE_GW},
                new int[][] {{EXT_TYPE_GW_S3}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // The S3 shares McbGwInfo, but its generator makes the device object a McbGwS3Dev.
                return new McbGwInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new McbGwS3Dev((McbGwInfo) info);
                    }
                });
            }
        });
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE_GW},
                new int[][] {{EXT_TYPE_GW_S9}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // The S9 has its own info class.
                return new McbGwS9Info();
            }
        });
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE_GW},
                new int[][] {{EXT_TYPE_GW_CBEN}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // The control gateway's generator builds McbGwS0CbenDev, which implements
                // CbenGwDev, the interface CbenGwZkListFragment requires.
                return new McbGwInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new McbGwS0CbenDev((McbGwInfo) info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }

    private static native int jniInitModule();

    /** Turns the gateway's WiFi on or off */
    public static native int jniCtrlWiFiState(int handle, boolean on);
}
