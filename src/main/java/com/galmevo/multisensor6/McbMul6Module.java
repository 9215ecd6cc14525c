package com.galmevo.multisensor6;

import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.multisensor6.data.McbMul6IrStat;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 六合一传感器模块。
 */
public class McbMul6Module implements ModuleInterface {
    private static final String NAME = "module_multisensor6";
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6Stat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6IrStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrKey.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // 支持的网关子设备：六合一传感器（红外空调遥控由它的设备给出）
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 14 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbMul6Info();
            }
        });
    }

    @Override
    public void release() {
    }
}
