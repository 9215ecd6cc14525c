/*
 * Module entry for HTL and L12 locks. init runs the native module setup and then fills
 * mClassCopyInfos with the info, state and parameter classes; getJniClass returns that same list,
 * so it is empty until init has run. run registers two branch types and two supported device
 * types. Both device types make HtlLockInfo and differ only in the nested type value and the L12
 * flag passed to it.
 */
package com.galmevo.htllock;

import com.galmevo.base.api.UiShareData;
import com.galmevo.htllock.data.ClibAddUserParam;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.data.ClibHtlLockStat;
import com.galmevo.htllock.data.ClibNoticeParam;
import com.galmevo.htllock.data.ClibNoticeStat;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.data.HtlLockInfo;
import com.galmevo.htllock.dev.HtlLockBranchSlave;
import com.galmevo.htllock.dev.L12LockBranchSlave;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * HTL lock (and L12 lock) module.
 */
public class HtlLockModule implements ModuleInterface {
    private static final String NAME = "module_htllock";
    /** Java classes registered with the library */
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
        // Native setup runs before any class is added. The list is never cleared, so each call to
        // init appends every entry again.
        jniInitModule();

        // register
        mClassCopyInfos.add(JniUtil.getCopyInfo(HtlLockInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHtlLockStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibNoticeStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibUserManage.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHtlLockSetPin.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSetNameParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSetPicParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAddUserParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBindParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibNoticeParam.class));

        // Always reports success.
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Each branch is registered under its own class's sBranchId constant.
        UiShareData.sApiFactory.addBranchType(HtlLockBranchSlave.sBranchId, new HtlLockBranchSlave());
        UiShareData.sApiFactory.addBranchType(L12LockBranchSlave.sBranchId, new L12LockBranchSlave());

        // supported gateway sub-device: HTL lock
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 3 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Both device types share the same first array; the nested value (3 here, 4 below)
                // tells them apart. This one makes a plain HTL lock info.
                return new HtlLockInfo();
            }
        });
        // L12 lock
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 4 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // true makes createDevInterface use the L12 generator.
                return new HtlLockInfo(true);
            }
        });
    }

    /**
     * Nothing is released, and mClassCopyInfos keeps its entries.
     */
    @Override
    public void release() {
    }

    private static native int jniInitModule();
}
