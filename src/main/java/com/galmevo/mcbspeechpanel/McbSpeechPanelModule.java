/*
 * Plugs the speech panel into the module framework. init registers four data classes for native
 * copying, and getJniClass hands that list out. run registers the branch device handler and
 * declares the supported gateway sub-device, whose device info is a McbSpeechPanelInfo.
 * procCompatible and release do nothing.
 */
package com.galmevo.mcbspeechpanel;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateItem;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateState;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelBranchDev;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 语音面板模块。
 */
public class McbSpeechPanelModule implements ModuleInterface {
    private static final String NAME = "module_mcbspeechpanel";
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
        // Entries are appended on each call, so the list holds duplicates if init runs more than
        // once.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbSpeechPanelInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMbspTemplateState.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMbspTemplateInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMbspTemplateItem.class));
        // Returns 0 unconditionally.
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
        // Registers the branch handler under its static id through the shared API factory.
        UiShareData.sApiFactory.addBranchType(McbSpeechPanelBranchDev.sBranchId, new McbSpeechPanelBranchDev());

        // 支持的网关子设备：语音面板
        ShareData.sDataManager.addSupportDev(new DevType(new int[] { 30 }, new int[][] { { 112 } }) {
            @Override
            public DevInfoInterface createDevInfo() {
                // Device info created through this device type is a new McbSpeechPanelInfo each
                // time.
                return new McbSpeechPanelInfo();
            }
        });
    }

    @Override
    public void release() {
    }
}
