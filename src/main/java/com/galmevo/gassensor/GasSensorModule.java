package com.galmevo.gassensor;

import com.galmevo.base.api.UiShareData;
import com.galmevo.gassensor.dev.GasSensorBranchSlave;
import com.galmevo.gassensor.dev.GasSensorSlave;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

import java.util.ArrayList;

/**
 * 燃气传感器模块：注册设备类型与分支。
 */
public class GasSensorModule implements ModuleInterface {
    private static final String NAME = "module_gassensor";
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
        // 信息类 HmSensorInfo 由 HmSensorModule 注册
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType(GasSensorBranchSlave.sBranchId, new GasSensorBranchSlave());

        // 支持的网关子设备：燃气传感器
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 8 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new HmSensorInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new GasSensorSlave((HmSensorInfo) info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
