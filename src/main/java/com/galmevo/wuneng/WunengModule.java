/*
 * Registers the plug module with the shared framework. init fills the list of data classes handed
 * to JNI, which getJniClass returns, so that list is empty until init has run. run adds two branch
 * (group) device types to the UI API factory and registers seven device types under main type 21.
 * Sub-types 130 to 134 share WunengInfo and differ only in the generator that builds the device
 * object, while 135 and 136 create their own info subclasses, which carry their own generators.
 * procCompatible and release do nothing.
 */
package com.galmevo.wuneng;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wuneng.data.ClibWuneng;
import com.galmevo.wuneng.data.ClibWunengAlarmLimit;
import com.galmevo.wuneng.data.ClibWunengHisRecdInfo;
import com.galmevo.wuneng.data.ClibWunengHisRecdItem;
import com.galmevo.wuneng.data.WunengF1PdxInfo;
import com.galmevo.wuneng.data.WunengInfo;
import com.galmevo.wuneng.data.WunengS8Info;
import com.galmevo.wuneng.data.WunengTimerInfo;
import com.galmevo.wuneng.dev.WunengDev;
import com.galmevo.wuneng.dev.WunengDripDev;
import com.galmevo.wuneng.dev.WunengF1PdxBranchDev;
import com.galmevo.wuneng.dev.WunengJnbDev;
import com.galmevo.wuneng.dev.WunengS10Dev;
import com.galmevo.wuneng.dev.WunengS8BranchDev;
import com.galmevo.wuneng.dev.WunengUsbDev;

import java.util.ArrayList;

/**
 * 插座模块 (WiFi plugs): the plug, drip, USB, JNB, S10, S8 and F1 power box types and the S8
 * and F1 groups.
 */
public class WunengModule implements ModuleInterface {
    private static final String NAME = "module_wuneng";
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
        // Each info class, the nested state and history types, the timer info and the shared
        // message config are registered for the native copy.
        mClassCopyInfos.add(JniUtil.getCopyInfo(WunengInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WunengS8Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WunengF1PdxInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWuneng.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWunengAlarmLimit.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWunengHisRecdItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWunengHisRecdInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WunengTimerInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMsgConfig.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Branch types are keyed by a string id: S8 uses the constant on its branch device class,
        // F1 the literal "branch.WnF1PdxDev".
        UiShareData.sApiFactory.addBranchType(WunengS8BranchDev.sBranchId, new WunengS8BranchDev());
        UiShareData.sApiFactory.addBranchType("branch.WnF1PdxDev", new WunengF1PdxBranchDev());

        // 插座、滴灌、USB插座、JNB插座、S10
        addPlugType(130, new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new WunengDev((WunengInfo) info);
            }
        });
        addPlugType(131, new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new WunengDripDev((WunengInfo) info);
            }
        });
        addPlugType(132, new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new WunengUsbDev((WunengInfo) info);
            }
        });
        addPlugType(133, new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new WunengJnbDev((WunengInfo) info);
            }
        });
        addPlugType(134, new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new WunengS10Dev((WunengInfo) info);
            }
        });
        // S8 空调插座
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{21}, new int[][]{{135}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new WunengS8Info();
            }
        });
        // F1 配电箱
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{21}, new int[][]{{136}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new WunengF1PdxInfo();
            }
        });
    }

    /**
     * Wraps a generator in a DevType whose createDevInfo builds a fresh WunengInfo for each
     * device, all sharing that one generator. For example, sub-type 131 yields a WunengInfo whose
     * createDevInterface returns a WunengDripDev. The parameter is final so the anonymous class
     * can capture it.
     */
    private static void addPlugType(int extType, final DevGenerator generator) {
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{21}, new int[][]{{extType}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new WunengInfo(generator);
            }
        });
    }

    @Override
    public void release() {
    }
}
