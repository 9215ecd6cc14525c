/*
 * Registers this module's pieces with the framework. init runs native setup and collects copy info
 * for three data classes, which getJniClass returns; that list stays empty until init runs. run
 * registers a branch type, two supported device types, a speech-item builder, a linkage data
 * generator and a device-clean interceptor through shared managers. The builder and the
 * interceptor act only on ScpnCpSlave devices and read key bindings through LnkgRuleBindInfo.
 */
package com.galmevo.scpn;

import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.scpn.data.CLibScpnKey;
import com.galmevo.scpn.data.CLibScpnState;
import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.scpn.dev.ScpnBranchSlave;
import com.galmevo.scpn.dev.cp.ScpnCpDevType;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.dev.t10.ScpnT10DevType;
import com.galmevo.scpn.lnkg.LnkgPanelKeyGenerator;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.dev.DevCleanInterceptor;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechItemBuilderInterface;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class ScpnModule implements ModuleInterface {
    private static final String NAME = "module_scene_panel";

    /**
     * init fills this list, and every call to init appends the three entries again.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<ClassCopyInfo>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public void procCompatible(String version) {

    }

    @Override
    public int init() {
        // The native setup result is ignored, and init always returns 0.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ScpnInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibScpnState.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibScpnKey.class));
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public void run() {
        // 注册分支
        UiShareData.sApiFactory.addBranchType(ScpnBranchSlave.sBranchId, new ScpnBranchSlave());
        // 注册设备类型
        ShareData.sDataManager.addSupportDev(new ScpnCpDevType(
                new int[]{30}, new int[][]{{99, 117}}));
        ShareData.sDataManager.addSupportDev(new ScpnT10DevType(
                new int[]{30}, new int[][]{{179, 154}}));

        // 注册场景面板语音项生成器
        registerSpeechCpSceneItem();

        // 注册联动场景按键类型生成器
        LnkgUiMediator.getInstance().registerDataGenerator(31,
                new LnkgPanelKeyGenerator());

        // 注册清除设备处理器
        registerCleanDevInterceptor();
    }

    /**
     * 在JNI层初始化模块
     */
    private static native int jniInitModule();

    /**
     * 注册清理设备的处理器
     */
    private void registerCleanDevInterceptor() {
        // Cleanup succeeds only for a ScpnCpSlave whose bound panel rules clear with result 0. Any
        // other device keeps ret at -1 and gets false.
        ShareData.sExtDataManager.addCleanDevInterceptor(new DevCleanInterceptor() {
            @Override
            public boolean cleanupDev(@NonNull DevInterface dev) {
                int ret = -1;
                if (dev instanceof ScpnCpSlave) {
                    long sn = dev.getSn();
                    ret = LnkgRuleBindInfo.clearBindPanelRules(sn);
                    Log.Tools.d("clear scene panel dev sn = %s, ret = %d", sn, ret);
                }

                return ret == 0;
            }

            @NonNull
            @Override
            public String type() {
                return "type.scene_panel";
            }
        });
    }

    /**
     * 注册场景面板的生成语音方法
     */
    private void registerSpeechCpSceneItem() {
        // Adds one scene item for each bound key of a qualifying device, so an empty device list,
        // or devices that fail the checks, give an empty list.
        SpeechControllerManager.getInstance().addSpeechItemBuilderImpl(new WuSpeechItemBuilderInterface() {
            @Override
            @NonNull
            public List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs) {
                List<SpeechItem> speechItems = new ArrayList<>();

                // Skips devices that are not ScpnCpSlave, whose name resource is not
                // scpn_cp_dev_name, that have no keys or that have no master, because the bind
                // lookup needs the master's serial number.
                for (DevInterface dev : devs) {
                    // 只处理中心集控面板
                    if (!(dev instanceof ScpnCpSlave)
                            || ((ScpnCpSlave) dev).getNameRid() != R.string.scpn_cp_dev_name
                            || ((ScpnCpSlave) dev).getKeyCount() <= 0
                            || ((ScpnCpSlave) dev).getMaster() == null) {
                        continue;
                    }

                    // 获取面板按键的绑定规则
                    List<LnkgRuleBindInfo> bindInfos = LnkgRuleBindInfo.getKeyBindInfos(((ScpnCpSlave) dev).getMaster().getSn(),
                            ((ScpnCpSlave) dev).getSn(), ((ScpnCpSlave) dev).getKeyCount(), false);
                    if (bindInfos == null || bindInfos.size() == 0) {
                        continue;
                    }

                    // 生成语音资源
                    for (int keyIndex = 1; keyIndex <= ((ScpnCpSlave) dev).getKeyCount(); keyIndex++) {
                        LnkgRuleBindInfo bindInfo = null;
                        for (LnkgRuleBindInfo info : bindInfos) {
                            if (info.getKeyId() == keyIndex) {
                                bindInfo = info;
                                break;
                            }
                        }

                        if (bindInfo != null && bindInfo.isBindRule()) {
                            String keyName = ((ScpnCpSlave) dev).getKeyName((byte) keyIndex);
                            // The rule ids are turned into an int array so the scene item can
                            // trigger those rules under the key's name.
                            ArrayList<Integer> ruleIds = bindInfo.getBindRuleIds();
                            speechItems.add(ExecutorItem.buildSceneItem(keyName,
                                    ExecutorType.EXE_SCENE,
                                    SysUtils.Arrays.toIntArray(ruleIds)));
                        }
                    }
                }

                return speechItems;
            }
        });

    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

}
