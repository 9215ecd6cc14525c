/*
 * Plugs the formaldehyde sensor into the framework. init fills the list of data classes copied
 * between Java and the native library, and getJniClass hands back that same list, so the list is
 * empty until init has run. run registers the branch device and a supported gateway sub-device
 * type whose info objects are McbCh2oInfo. procCompatible and release do nothing.
 */
package com.galmevo.ch2o;

import com.galmevo.base.api.UiShareData;
import com.galmevo.ch2o.data.ClibCh2oHisItem;
import com.galmevo.ch2o.data.ClibCh2oInfo;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.ch2o.data.McbCh2oInfo;
import com.galmevo.ch2o.dev.McbCh2oBranchDev;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Formaldehyde sensor module: registers the device type and branch.
 */
public class McbCh2oModule implements ModuleInterface {
    private static final String NAME = "module_ch2o";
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
        // init appends without clearing, so each call adds these four entries again. The list
        // covers McbCh2oInfo and the nested types it holds.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbCh2oInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCh2oInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCh2oStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCh2oHisItem.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Registered under McbCh2oBranchDev's static branch id.
        UiShareData.sApiFactory.addBranchType(McbCh2oBranchDev.sBranchId, new McbCh2oBranchDev());

        // supported gateway sub-device: formaldehyde sensor
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 11 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Each matched device gets a fresh info object, which becomes its slave interface
                // via createDevInterface.
                return new McbCh2oInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
