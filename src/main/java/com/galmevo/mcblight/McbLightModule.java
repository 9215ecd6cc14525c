/*
 * Adds the gateway light sub-device to the kit. init registers McbLightInfo and ClibMcbLight for
 * native copying. run first adds the light's virtual remote generator to McbGwDev, then tells the
 * data manager to build a McbLightInfo for devices of type pair {30}/{{100}}.
 */
package com.galmevo.mcblight;

import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.mcblight.data.McbLightInfo;
import com.galmevo.mcblight.dev.McbLightRmtVirtualDev;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 网关子设备灯模块: 灯和网关的虚遥控器。
 */
public class McbLightModule implements ModuleInterface {
    private static final String NAME = "module_mcblight";
    /** 注册java类到jni */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // This list is empty until init has filled it.
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbLightInfo.class));
        // ClibMcbLight is registered as well because it is the type of McbLightInfo.mLight and of
        // the object that McbLightSlave sends through jniMcbLightCtrl.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLight.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // 网关的虚遥控器
        McbGwDev.addIDevUiGenerator(new McbLightRmtVirtualDev.LightVirtualRmtGenerator());
        // 支持的网关子设备：灯
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 100 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbLightInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
