/*
 * Light support module. init registers four light state classes for copying to and from the native
 * library. jniYsLightCtrl is the native entry that sends a light command for a device handle. The
 * static builders give the picture and scene tabs, both in the 60 bar style, for light pages to
 * reuse. run, procCompatible and release do nothing.
 */
package com.galmevo.comm.light;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.element.LightC;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.ui.CommLightPictureFragment;
import com.galmevo.comm.light.ui.ui60.CommLightScene60Fragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 通用灯模块: 灯状态类注册到jni, 灯页面共用的标签和命令。
 */
public class CommLightModule implements ModuleInterface {
    private static final String NAME = "module_comm_light";
    /** 注册java类到jni */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    /**
     * 下发灯控制命令
     *
     * @param handle   设备句柄
     * @param atomId   命令号
     * @param atomName 命令名
     * @param status   灯状态
     */
    public static native int jniYsLightCtrl(int handle, byte atomId, String atomName, BaseLight status);

    /** 图片取色标签 */
    public static BaseTabFragment.TabItemData buildPictureTabItem() {
        // Opens CommLightPictureFragment under the picture icon and title.
        return new BaseTabFragment.TabItemData(CommLightPictureFragment.class, R.drawable.cmlt_tab_picture,
                R.string.cmlt_tab_picture).setCtrlBar60Style();
    }

    /** 情景模式标签 */
    public static BaseTabFragment.TabItemData buildSceneTabItem() {
        // Opens CommLightScene60Fragment under the scene icon and title.
        return new BaseTabFragment.TabItemData(CommLightScene60Fragment.class, R.drawable.cmlt_tab_scene,
                R.string.cmlt_tab_scene).setCtrlBar60Style();
    }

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
        // init appends without clearing, so each call adds these four entries again.
        mClassCopyInfos.add(JniUtil.getCopyInfo(BaseLight.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightRgb.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightWc.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LightC.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
    }

    @Override
    public void release() {
    }
}
