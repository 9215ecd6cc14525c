/*
 * Plugs the control box into the kit. init() fills the class list that getJniClass() returns.
 * run() registers the gateway sub-device type, whose factory creates a McbCtrlBoxInfo per device,
 * and then registers McbCtrlBoxGenerator with the linkage mediator under the ordinal of the
 * MUL_CTRL_BOX UI type. getJniClass() returns an empty list until init() has run.
 */
package com.galmevo.mcbctrlbox;

import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.mcbctrlbox.lnkg.McbCtrlBoxGenerator;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 控制盒模块 (motor and relay control boxes on the gateway), with the box's linkage item.
 */
public class McbCtrlBoxModule implements ModuleInterface {
    private static final String NAME = "module_mcbctrlbox";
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
        // These are the info class and the state structure it holds. Each init() call appends them
        // again.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbCtrlBoxInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCtrlBoxStat.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // 支持的网关子设备：控制盒
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{140}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each call makes a new object, so devices never share one.
                return new McbCtrlBoxInfo();
            }
        });
        // 联动中控制盒的动作项
        LnkgUiMediator.getInstance().registerDataGenerator(
                LnkgManifestCfgItemV2.UiType.MUL_CTRL_BOX.ordinal(), new McbCtrlBoxGenerator());
    }

    @Override
    public void release() {
    }
}
