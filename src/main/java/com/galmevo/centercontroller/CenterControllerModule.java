/*
 * Plugs the air-conditioning controller module into the host. The host calls init, which starts
 * the native side and fills the class list that getJniClass returns. It later calls run, which
 * registers a branch device factory, the supported device type, a cleanup interceptor, a linkage
 * data generator and a speech builder. The speech builder turns each named sub-device of
 * McbAcCtrlSlave devices into a voice command target. getJniClass returns an empty list until init
 * has run, because only init adds entries to it.
 */
package com.galmevo.centercontroller;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.ClibAcCtrlTimer;
import com.galmevo.centercontroller.data.ClibAcCtrlTimerInfo;
import com.galmevo.centercontroller.data.ClibAcDevTimerInfo;
import com.galmevo.centercontroller.data.ClibAcShortcutPower;
import com.galmevo.centercontroller.data.McbAcCtrlInfo;
import com.galmevo.centercontroller.data.WifiAcCtrlInfo;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AcCtrlBranchDev;
import com.galmevo.centercontroller.dev.McbAcCtrlDevType;
import com.galmevo.centercontroller.dev.McbAcCtrlSlave;
import com.galmevo.centercontroller.dev.McbSubCtrlAirconSlave;
import com.galmevo.centercontroller.help.SubCtrlDevDataHelper;
import com.galmevo.centercontroller.lnkg.LnkgSubDevGenerator;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.dev.DevCleanInterceptor;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechItemBuilderInterface;
import com.galmevo.wukit.protocol.speech.data.ExecuteData;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

	/**
 * @discretion 空调控制模块
 */
public class CenterControllerModule implements ModuleInterface {

    private static final String NAME = "module_center_controller";

    /**
     * Copy descriptors for the data classes shared with native code; init fills it and getJniClass
     * hands out this same list by reference.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    /**
     * Registers a builder with the shared speech manager; given the current device list, it yields
     * one executor item per sub-device whose nickname is not empty.
     */
    private void registerSpeechCtrl() {
        SpeechControllerManager.getInstance().addSpeechItemBuilderImpl(new WuSpeechItemBuilderInterface() {
            @NonNull
            @Override
            public List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs) {
                List<SpeechItem> speechItems = new ArrayList<>();
                for (DevInterface dev : devs) {
                    // Only McbAcCtrlSlave devices supply sub-devices here, so every other device
                    // type adds nothing.
                    if (!(dev instanceof McbAcCtrlSlave)) {
                        continue;
                    }

                    List<BaseDev> subDevs = ((McbAcCtrlSlave) dev).getSubCtrlDevs();
                    String devName = UiUtils.Dev.getDevShowName((BaseDev) dev);
                    // A controller with no sub-device list is logged and skipped, and the rest of
                    // the build goes on.
                    if (subDevs == null) {
                        Log.Speech.i("center ctrl [%s] no sub dev", devName);
                        continue;
                    }

                    for (BaseDev subDev : subDevs) {
                        String subDevName = subDev.getNickName();
                        // A sub-device without a nickname cannot be spoken, so it is logged by id
                        // and left out; for example, one named and one blank sub-device give a
                        // single item.
                        if (SysUtils.Text.isEmpty(subDevName)) {
                            Log.Speech.i("center ctrl [%s] subdev [%d]", devName, ((McbSubCtrlAirconSlave) subDev).getId());
                            continue;
                        }

                        // Each item carries the sub-device itself as execute data and is marked as
                        // aimed at that specific device.
                        ExecutorItem executorItem = ExecutorItem.buildItem(subDevName, ExecutorType.EXE_CENTER_SUB_CTRL);
                        executorItem.setExecuteData(new ExecuteData(subDev));
                        executorItem.setSpecificDev(true);
                        speechItems.add(executorItem);
                    }
                }
                return speechItems;
            }
        });
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void procCompatible(String whereCome) {

    }

    // 返回值无需关注
    private static native int jniInitModule();
    @Override
    public int init()
    {
        // Starts the native module before recording copy info for the eight data classes; entries
        // are appended on each call, and the method always returns 0.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcCtrlStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcCtrlDev.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcShortcutPower.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbAcCtrlInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WifiAcCtrlInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcCtrlTimer.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcCtrlTimerInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcDevTimerInfo.class));
        return 0;
    }


    @Override
    public void run() {
        // 注册支路设备创建工厂
        UiShareData.sApiFactory.addBranchType("branch.AcCtrlDev", new AcCtrlBranchDev());

        // 注册支持的设备类型
        McbAcCtrlDevType mcbAcCtrlDevType = new McbAcCtrlDevType(
                new int[]{30},
                new int[][]{
                        new int[]{235}
                });
        // Registers the controller type, built from the number 30 and the nested list {{235}},
        // with the shared data manager.
        ShareData.sDataManager.addSupportDev(mcbAcCtrlDevType);

        // 注册设备清理拦截器
        ShareData.sExtDataManager.addCleanDevInterceptor(new DevCleanInterceptor() {
            @Override
            public boolean cleanupDev(@NonNull DevInterface dev) {
                // Only AC controller devices with a positive serial number reach the helper, and
                // its delete result becomes the return value; every other device returns false.
                if (dev instanceof AbsAcCtrlDev && dev.getSn() > 0) {
                    return SubCtrlDevDataHelper.getHelper().deleteItem(dev.getSn());
                }
                return false;
            }

            @NonNull
            @Override
            public String type() {
                return "type.SubCtrl";
            }
        });

        // Attaches the sub-device generator to the linkage mediator under the key 0xf8f9.
        LnkgUiMediator.getInstance().registerDataGenerator(0xf8f9, new LnkgSubDevGenerator());

        // Each call of run adds one more builder to the speech manager.
        registerSpeechCtrl();
    }

    @Override
    public void release() {

    }
}
