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
 * 小悟空（网关子设备）模块：注册设备类型与分组。
 */
public class McbWukongModule implements ModuleInterface {
    private static final String NAME = "module_mnwk";
    /** 注册java类到jni */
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbWukongInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkNormalStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkWorkStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkAdjust.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(OnoffTimerInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String moduleVer) {
    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType(McbWukongSlave.BRANCH_ID, new McbWukongBranch());

        // 小悟空
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{63}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbWukongInfo();
            }
        });
        // 小悟空（无方向校正、可设地址的型号）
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
