/*
 * Registers the bolt lock module with the kit. init appends the four data classes to be copied
 * across JNI, and getJniClass returns that same list. run registers a device type whose
 * createDevInfo makes an empty McbBoltInfo for each matching device. procCompatible and release do
 * nothing. getJniClass returns the list unfilled until init has run.
 */
package com.galmevo.bolt;

import com.galmevo.bolt.data.ClibBoltController;
import com.galmevo.bolt.data.ClibBoltStat;
import com.galmevo.bolt.data.ClibBoltWiFi;
import com.galmevo.bolt.data.McbBoltInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Bolt lock module.
 */
public class McbBoltModule implements ModuleInterface {
    private static final String NAME = "module_bolt";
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
        // Registers the top-level info and the three nested classes it holds, so each can be
        // copied field by field.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbBoltInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBoltStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBoltController.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBoltWiFi.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {
    }

    @Override
    public void run() {
        // supported gateway sub-device: lock
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 1 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbBoltInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
