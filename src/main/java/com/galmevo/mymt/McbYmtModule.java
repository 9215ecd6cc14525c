/*
 * Module entry point driven through ModuleInterface. init starts the native side first and then
 * collects copy descriptions for four data classes, which getJniClass hands back. run registers
 * the branch device class under a fixed key and adds a supported device type to the shared data
 * manager. moduleName supplies the fixed module key, and procCompatible and release do nothing.
 */
package com.galmevo.mymt;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mymt.data.ClibYmtC8Stat;
import com.galmevo.mymt.data.ClibYmtC8Timer;
import com.galmevo.mymt.data.McbYmtC8Info;
import com.galmevo.mymt.data.YmtC8TimerInfo;
import com.galmevo.mymt.dev.McbYmtC8BranchDev;
import com.galmevo.mymt.dev.McbYmtDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class McbYmtModule implements ModuleInterface {
    private static final String NAME = "module_mcb_ymt";
    /**
     * Filled only by init. Each call appends four more entries, so calling init twice would leave
     * duplicates.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<ClassCopyInfo>();

    private static native int jniInitModule();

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
        // The native init result is ignored, and init always reports 0.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYmtC8Stat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbYmtC8Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYmtC8Timer.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(YmtC8TimerInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String oldVer) {
        // nothing
    }

    @Override
    public void run() {
        // 注册 Branch 设备类
        UiShareData.sApiFactory.addBranchType("branch.McbYmtC8Slave", new McbYmtC8BranchDev());
        // 注册扩展设备
        McbYmtDevType devType = new McbYmtDevType(new int[] {158}, new int[][]{{23}});
        ShareData.sDataManager.addSupportDev(devType);
    }

    @Override
    public void release() {
        // nothing
    }

}
