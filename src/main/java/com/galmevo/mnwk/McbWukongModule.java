/*
 * Plugs the mini wukong device into the framework in two steps. init fills the list of data
 * classes that getJniClass hands out for the native library. run then registers the branch and two
 * supported device types. Both device types create McbWukongInfo: the first uses its default
 * McbWukongSlave, and the second passes a generator that builds McbGlWukongSlave instead. init
 * appends to the list without clearing it first.
 */
package com.galmevo.mnwk;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.data.ClibMcbWkNormalStat;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.mnwk.dev.McbGlWukongSlave;
import com.galmevo.mnwk.dev.McbWukongBranch;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.timer.data.OnoffTimerInfo;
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
 * Mini wukong (gateway sub-device) module: registers the device types and the group.
 */
public class McbWukongModule implements ModuleInterface {
    private static final String NAME = "module_mnwk";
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
        // The list covers McbWukongInfo and the classes of its normal state, work state, adjust
        // and timer fields.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbWukongInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkNormalStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkWorkStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkAdjust.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(OnoffTimerInfo.class));
        // Always reports 0; none of the adds is checked.
        return 0;
    }

    @Override
    public void procCompatible(String moduleVer) {
    }

    @Override
    public void run() {
        // Registers the branch under McbWukongSlave.BRANCH_ID, which is the id that branchId()
        // returns for bound slaves.
        UiShareData.sApiFactory.addBranchType(McbWukongSlave.BRANCH_ID, new McbWukongBranch());

        // Mini wukong
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{63}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbWukongInfo();
            }
        });
        // Mini wukong (the model without orientation adjustment, with a settable address)
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{64}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbWukongInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new McbGlWukongSlave(info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
