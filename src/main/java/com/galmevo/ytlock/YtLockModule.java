/*
 * Registers the lock with the kit. init records the lock info and state classes for JNI copying,
 * and run adds one supported gateway sub-device type whose factory makes a YtLockInfo.
 * procCompatible and release do nothing.
 */
package com.galmevo.ytlock;

import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.ytlock.data.CLibYtLockState;
import com.galmevo.ytlock.data.YtLockInfo;

import java.util.ArrayList;

/**
 * Lock module.
 */
public class YtLockModule implements ModuleInterface {
    private static final String NAME = "module_ytlock";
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
        // Each init call appends both entries; getJniClass returns this same list.
        mClassCopyInfos.add(JniUtil.getCopyInfo(YtLockInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibYtLockState.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {
    }

    @Override
    public void run() {
        // supported gateway sub-device: lock
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 5 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new YtLockInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
