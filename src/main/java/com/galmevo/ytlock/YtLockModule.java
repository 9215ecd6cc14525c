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
 * 门锁模块。
 */
public class YtLockModule implements ModuleInterface {
    private static final String NAME = "module_ytlock";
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(YtLockInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibYtLockState.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {
    }

    @Override
    public void run() {
        // 支持的网关子设备：门锁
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
