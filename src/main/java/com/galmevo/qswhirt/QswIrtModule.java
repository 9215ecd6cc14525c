/*
 * Registers the infrared remote module with the shared framework. init fills mClassCopyInfos with
 * the eleven device info, remote, light, air conditioner parameter and channel classes the native
 * layer copies, and getJniClass hands back that same list, so it is empty until init has run. run
 * adds three supported device types that all use sub type 21 and differ only in the extended type:
 * 160 makes a QswIrtInfo, 161 a QswIrtLightInfo and 162 a QswIrtLightJpInfo. Each info in turn
 * creates its own device object.
 */
package com.galmevo.qswhirt;

import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswControlAcParam;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.data.QswIrtLightInfo;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Infrared remote (Wi-Fi) module: the plain remote, the remote with a light and the remote with a
 * JP light.
 */
public class QswIrtModule implements ModuleInterface {
    /**
     * The name the framework knows this module by, returned by moduleName.
     */
    private static final String NAME = "module_qswhirt";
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(QswIrtInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(QswIrtLightInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(QswIrtLightJpInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibQswIrt.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibQswIrtExtKey.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibQswIrtLight.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibQswIrtJpLight.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(QswControlAcParam.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibIrtChannelInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibIrtChannelData.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibIrtChannelItem.class));
        // Always returns 0; no step here reports a failure.
        return 0;
    }

    /**
     * The compatibility json is ignored; this module keeps no compatible settings.
     */
    @Override
    public void procCompatible(String json) {
    }

    @Override
    public void run() {
        // Infrared remote
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{21}, new int[][]{{160}}) {
            // Called for a device with sub type 21 and extended type 160; the QswIrtInfo returned
            // makes a QswIrtDev through createDevInterface.
            @Override
            public DevInfoInterface createDevInfo() {
                return new QswIrtInfo();
            }
        });
        // Infrared remote with a light
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{21}, new int[][]{{161}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Extended type 161: the info also holds the light state and makes a
                // QswIrtLightDev.
                return new QswIrtLightInfo();
            }
        });
        // Infrared remote with a JP light
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{21}, new int[][]{{162}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Extended type 162: the info holds the JP light state and makes a
                // QswIrtLightJpDev.
                return new QswIrtLightJpInfo();
            }
        });
    }

    /**
     * Nothing is freed; mClassCopyInfos keeps its entries.
     */
    @Override
    public void release() {
    }
}
