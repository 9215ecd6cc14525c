/*
 * Registers the six-in-one sensor module. init queues copy info for the info, state, IR state and
 * aircon IR key classes, so the native library can fill those objects. run adds a supported device
 * type, built from 30 and {{14}}, whose factory makes a new McbMul6Info for each device.
 */
package com.galmevo.multisensor6;

import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.multisensor6.data.McbMul6IrStat;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Six-in-one sensor module.
 */
public class McbMul6Module implements ModuleInterface {
    private static final String NAME = "module_multisensor6";
    /** Registers the java classes with the native library */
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
        // getJniClass returns this same list, so it is empty before init. Each further init call
        // appends all four entries again.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6Stat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6IrStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrKey.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Supported gateway sub-device: six-in-one sensor (its device gives the IR aircon remote)
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 14 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each call returns a fresh info object, so devices never share state.
                return new McbMul6Info();
            }
        });
    }

    @Override
    public void release() {
    }
}
