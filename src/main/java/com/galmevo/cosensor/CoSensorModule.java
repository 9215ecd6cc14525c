package com.galmevo.cosensor;

import com.galmevo.base.api.UiShareData;
import com.galmevo.cosensor.dev.CoSensorBranchSlave;
import com.galmevo.cosensor.dev.CoSensorSlave;
import com.galmevo.cosensor.dev.CoWuanSensorBranchSlave;
import com.galmevo.cosensor.dev.CoWuanSensorSlave;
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
 * 一氧化碳检测仪模块：注册设备类型与分支。
 */
public class CoSensorModule implements ModuleInterface {
    private static final String NAME = "module_cosensor";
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
        UiShareData.sApiFactory.addBranchType(CoSensorBranchSlave.sBranchId, new CoSensorBranchSlave());
        UiShareData.sApiFactory.addBranchType(CoWuanSensorBranchSlave.sBranchId, new CoWuanSensorBranchSlave());

        // 支持的网关子设备：一氧化碳检测仪
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 9 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new HmSensorInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new CoSensorSlave((HmSensorInfo) info);
                    }
                });
            }
        });
        // 支持的网关子设备：五昂一氧化碳检测仪
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 10 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new HmSensorInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new CoWuanSensorSlave((HmSensorInfo) info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
