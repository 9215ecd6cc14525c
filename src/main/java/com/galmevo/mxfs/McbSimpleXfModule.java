/*
 * Registers the simple fresh-air device support at startup. init runs the native module setup and
 * records the two data classes that are copied across JNI. run then adds the branch and a device
 * type built from one subtype and one ext type, whose createDevInfo yields McbSimpleXFInfo
 * records.
 */
package com.galmevo.mxfs;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mxfs.data.ClibSimpleXfStat;
import com.galmevo.mxfs.data.McbSimpleXFInfo;
import com.galmevo.mxfs.dev.McbSimpleXfBranchDev;
import com.galmevo.mxfs.dev.McbSimpleXfDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class McbSimpleXfModule implements ModuleInterface {
    private static final String NAME = "module_mcb_simple_ymt";
    /**
     * Empty until init runs; getJniClass hands out this same list object.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();
    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // Native setup runs before the copy infos are added. Its return value is ignored, and init
        // always reports 0.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSimpleXfStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbSimpleXFInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {

    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType(McbSimpleXfBranchDev.sBranchId, new McbSimpleXfBranchDev());
        McbSimpleXfDevType devType = new McbSimpleXfDevType(new int[]{McbSimpleXfDevType.SUBTYPE_MCB_SIMPLE_XF_AIRCON},
                new int[][]{{McbSimpleXfDevType.EXTTYPE_MCB_SIMPLE_XF}});
        ShareData.sDataManager.addSupportDev(devType);
    }

    @Override
    public void release() {

    }

    @Override
    public String moduleName() {
        return NAME;
    }

    private static native int jniInitModule();
}
