/*
 * Registers the switch-panel module with the app framework. init queues the data classes that
 * native code copies into, and run registers the panel group type and five supported device kinds.
 * Every kind shares the same first type value and differs by the nested value. Each DevType's
 * createDevInfo picks the info class, and that info's createDevInterface picks the device object,
 * either by overriding the method or through a DevGenerator handed to SwitchPanelInfo. getJniClass
 * returns the list init filled, so it stays empty until init has run.
 */
package com.galmevo.switchpanel;

import com.galmevo.base.api.UiShareData;
import com.galmevo.switchpanel.data.ClibSwitchName;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.data.hk.ClibSwitchHkKey;
import com.galmevo.switchpanel.data.hk.SwitchPanelHkInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsFanLampInfo;
import com.galmevo.switchpanel.dev.SwitchPanelBranchSlave;
import com.galmevo.switchpanel.dev.union.SwitchPanelUnionSlave;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsSmartSocketSlave;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 开关面板（网关子设备）模块：注册设备类型与分组。
 */
public class SwitchPanelModule implements ModuleInterface {
    private static final String NAME = "module_switchpanel";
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
        // Registers the data classes whose fields native code fills. The list includes the timer
        // class from the timer package, which SwitchPanelInfo carries as mTimerInfo.
        mClassCopyInfos.add(JniUtil.getCopyInfo(SwitchPanelInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(SwitchPanelHkInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(SwpnYsFanLampInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSwitchPanel.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSwitchName.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSwitchHkKey.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(OnoffTimerInfo.class));
        // Always returns 0, and the registration calls are not checked.
        return 0;
    }

    @Override
    public void procCompatible(String moduleVer) {
    }

    @Override
    public void run() {
        // The branch registered under sBranchId lets panels be grouped, and SwitchPanelBranchSlave
        // sends each command to every member.
        UiShareData.sApiFactory.addBranchType(SwitchPanelBranchSlave.sBranchId, new SwitchPanelBranchSlave());

        // 开关面板
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{120}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // A plain SwitchPanelInfo has no generator, so its device becomes a
                // SwitchPanelSlave.
                return new SwitchPanelInfo();
            }
        });
        // 联恒信开关面板（可参与网关联控）
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{SwitchPanelInfo.EXT_TYPE_LHX}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // This kind uses the same info class as the plain panel, but the generator makes a
                // SwitchPanelUnionSlave; isLhxDevice is true for this ext type.
                return new SwitchPanelInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new SwitchPanelUnionSlave((SwitchPanelInfo) info);
                    }
                });
            }
        });
        // 联恒信互控开关面板
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{SwitchPanelInfo.EXT_TYPE_LHX_HK}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // SwitchPanelHkInfo overrides createDevInterface itself, so no generator is
                // passed.
                return new SwitchPanelHkInfo();
            }
        });
        // 音速风扇灯
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{156}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new SwpnYsFanLampInfo();
            }
        });
        // 音速智能插座
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{30}, new int[][]{{180}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                // The socket reuses SwitchPanelInfo, and only the generator differs, producing a
                // SwpnYsSmartSocketSlave.
                return new SwitchPanelInfo(new DevGenerator() {
                    @Override
                    public DevInterface createDevInterface(DevInfoInterface info) {
                        return new SwpnYsSmartSocketSlave((SwitchPanelInfo) info);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
    }
}
