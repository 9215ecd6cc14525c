package com.galmevo.hmsensor;

import com.galmevo.base.api.UiShareData;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.dev.HmSensorBranchSlave;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 报警类传感器模块：注册设备类型与分支。
 */
public class HmSensorModule implements ModuleInterface {
    private static final String NAME = "module_hmsensor";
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(HmSensorInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType(HmSensorBranchSlave.sBranchId, new HmSensorBranchSlave());

        // 支持的网关子设备：报警类传感器
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 12 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new HmSensorInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new HmSensorSlave((HmSensorInfo) info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
