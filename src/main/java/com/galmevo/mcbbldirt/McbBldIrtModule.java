/*
 * Plugs the infrared relay device into the host framework in two phases. init runs the native
 * module setup and then fills a list of class copy descriptors for five data classes, which
 * getJniClass hands back. run registers a branch handler, the supported device type, a linkage key
 * generator and a speech item builder. The same number 30 appears both in the supported device
 * type and as the linkage generator key.
 */
package com.galmevo.mcbbldirt;

import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.mcbbldirt.data.ClibBldIrtBrands;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.ClibBldIrtMatchItem;
import com.galmevo.mcbbldirt.data.ClibBldIrtTryItem;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtBranchDev;
import com.galmevo.mcbbldirt.dev.McbBldIrtDevType;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.lnkg.LnkgBldIrtKeyGenerator;
import com.galmevo.mnwk.McbWukongModule;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechItemBuilderInterface;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外转发器模块
 */
public class McbBldIrtModule extends McbWukongModule {
    private final static String NAME = "module_bld_irt";
    private final static String IRT_CHANNEL_HOOK = "bld_irt_channel_hook";

    /**
     * 需要由JNI拷贝的类信息
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    private static native int jniInitModule();

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // Returns the live list, not a copy. It stays empty until init has added the descriptors.
        return mClassCopyInfos;
    }

    @Override
    public void procCompatible(String moduleVer) {
        super.procCompatible(moduleVer);
    }

    @Override
    public int init() {
        super.init();
        // The native setup runs before the descriptors are added. Its return code is not checked,
        // and init reports 0 in every case.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbBldIrtInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldIrtDev.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldIrtMatchItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldIrtTryItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldIrtBrands.class));
        return 0;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void run() {
        // 关联数据
        UiShareData.sApiFactory.addBranchType("branch.McbBldIrtSlave", new McbBldIrtBranchDev());
        // 绑定支持设备
        McbBldIrtDevType devType = new McbBldIrtDevType(new int[]{30},
                new int[][]{{237}});
        // The device type built above is registered with the shared data manager before the
        // linkage and speech hooks are added.
        ShareData.sDataManager.addSupportDev(devType);
        // 注册联动按键生成器
        registerLnkgKeyGenerator();
        // 注册语音控制支持
        registerSpeechCtrl();
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    /**
     * 注册联动按键生成器
     */
    private void registerLnkgKeyGenerator() {
        // Uses the same 30 as the first supported type array in run.
        LnkgUiMediator.getInstance().registerDataGenerator(30, new LnkgBldIrtKeyGenerator());
    }

    /**
     * 注册语音控制支持
     */
    private void registerSpeechCtrl() {
        SpeechControllerManager.getInstance().addSpeechItemBuilderImpl(new WuSpeechItemBuilderInterface() {
            @NonNull
            @Override
            public List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs) {
                List<SpeechItem> items = new ArrayList<>();

                // Only McbBldIrtSlave devices contribute items and other devices are skipped. An
                // empty or unrelated list therefore yields an empty, non-null result.
                for (DevInterface dev : devs) {
                    if (dev instanceof McbBldIrtSlave) {
                        List<SpeechItem> devItems = ((McbBldIrtSlave) dev).buildSpeechItem();
                        items.addAll(devItems);
                    }
                }

                return items;
            }
        });
    }
}
