/*
 * Adds the light environment gateway sub-device to the kit. init registers McbLightEnvInfo,
 * together with the stat, item and group classes, for native copying, and getJniClass returns that
 * list. run tells the data manager to build a McbLightEnvInfo for devices of type pair
 * {30}/{{111}}.
 */
package com.galmevo.mcblightenv;

import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.data.McbLightEnvInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 光环境检测仪模块。
 */
public class McbLightEnvModule implements ModuleInterface {
    private static final String NAME = "module_mcblightenv";
    /** 注册java类到jni */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // The list is empty until init has run, and each further init call appends all four
        // classes again.
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbLightEnvInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLightEnvStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLightEnvItem.class));
        // All four classes are registered in one list; the order follows the calls here.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLightEnvGp.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // 支持的网关子设备：光环境检测仪
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 111 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbLightEnvInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
