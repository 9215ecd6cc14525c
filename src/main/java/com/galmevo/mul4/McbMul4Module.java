/*
 * Registers the four-in-one sensor module. init queues McbMul4Info's copy info for the native
 * library, and getJniClass hands out that list. run adds a supported device type, built from 30
 * and {{110}}, whose factory creates a fresh McbMul4Info for each device.
 */
package com.galmevo.mul4;

import com.galmevo.mul4.data.McbMul4Info;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 四合一传感器模块。
 */
public class McbMul4Module implements ModuleInterface {
    private static final String NAME = "module_mul4";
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
        // getJniClass returns this same list, so it stays empty until init runs. Each further init
        // call appends another entry.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul4Info.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // 支持的网关子设备：四合一传感器
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 110 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // A new info object is made on every call, so two devices never share one.
                return new McbMul4Info();
            }
        });
    }

    @Override
    public void release() {
    }
}
