/*
 * Registers the lock as a module. init fills the list of classes copied through JNI (the lock
 * info, its state and its users) and returns 0, and getJniClass hands out that same list. run adds
 * a supported gateway sub-device type whose factory creates an empty McbHmLockInfo for each
 * device.
 */
package com.galmevo.hmlock;

import com.galmevo.hmlock.data.ClibHmLockStat;
import com.galmevo.hmlock.data.ClibHmLockUser;
import com.galmevo.hmlock.data.McbHmLockInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Lock module.
 */
public class HmLockModule implements ModuleInterface {
    private static final String NAME = "module_hmlock";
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
        // Each init call appends these three entries again, so init is meant to run once per
        // module object.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbHmLockInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHmLockStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHmLockUser.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {
    }

    @Override
    public void run() {
        // supported gateway sub-device: lock
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 2 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbHmLockInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
