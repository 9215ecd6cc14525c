/*
 * Plugs the bridged door lock into the module framework. init starts the native side and fills the
 * class list that getJniClass returns, so that list stays empty until init runs. run then
 * registers the branch type and the supported sub-device table with shared managers. Each init
 * call appends three more entries to the list.
 */
package com.galmevo.bldlock;

import com.galmevo.base.api.UiShareData;
import com.galmevo.bldlock.data.ClibBldLockKey;
import com.galmevo.bldlock.data.ClibBldLockStat;
import com.galmevo.bldlock.data.McbBldLockInfo;
import com.galmevo.bldlock.dev.McbBldLockBranch;
import com.galmevo.bldlock.dev.McbBldLockDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 桥连门锁模块。
 *
 */
public class McbBldLockModule implements ModuleInterface {
    private static final String NAME = "module_bldlock";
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
        // Native setup runs before any class is registered. Its return value is ignored, so init
        // always reports 0.
        jniInitModule();

        // 注册
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbBldLockInfo.class));
        // Entries appear in getJniClass in this order: the device info first, then the status and
        // key classes held in its fields.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldLockStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldLockKey.class));

        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // The branch is registered under the same constant that McbBldLockBranch.branchId returns.
        UiShareData.sApiFactory.addBranchType(McbBldLockBranch.MCB_BLD_LOCK, new McbBldLockBranch());

        // 支持的网关子设备
        McbBldLockDevType type = new McbBldLockDevType(
                new int[] { 30 },
                new int[][] {
                        // 支持门锁设备
                        new int[] { 45 },
                });
        // The type pairs one outer value with one inner array holding a single value. It is
        // registered as a supported gateway sub-device.
        ShareData.sDataManager.addSupportDev(type);
    }

    @Override
    public void release() {
    }

    private static native int jniInitModule();
}
