/*
 * Plugs the smart box into the module framework. init collects JNI copy info for three data
 * classes into the list that getJniClass returns, so that list is empty until init runs. run
 * registers a DevType that creates a new SmartBoxInfo for each matching gateway sub-device.
 */
package com.galmevo.smartbox;

import com.galmevo.smartbox.data.ClibSboxLine;
import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.data.SmartBoxInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 智能盒模块 (switch boxes on the gateway).
 */
public class SmartBoxModule implements ModuleInterface {
    private static final String NAME = "module_smartbox";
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
        // The classes are appended in this order, which is the order getJniClass returns them in.
        mClassCopyInfos.add(JniUtil.getCopyInfo(SmartBoxInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmartBox.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSboxLine.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // 支持的网关子设备：智能盒
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{141}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new SmartBoxInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
