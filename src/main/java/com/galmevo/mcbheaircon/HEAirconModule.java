package com.galmevo.mcbheaircon;

import com.galmevo.mcbheaircon.data.McbHEAirconInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * HE 空调模块：注册网关子设备类型。
 */
public class HEAirconModule implements ModuleInterface {
    private static final String NAME = "module_mcbheaircon";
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbHEAirconInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {
    }

    @Override
    public void run() {
        // 支持的网关子设备：HE 空调
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 61 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbHEAirconInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
