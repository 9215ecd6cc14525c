/*
 * Connects the notification-alarm module to the module framework. init sets up the native side,
 * installs a PushLauncherHelper as the shared push interface, and fills the list of data classes
 * that getJniClass returns. It also hooks push events into a named event processing thread. run
 * registers the alarm event handler, and release unregisters it and the app push registration.
 * initPush is a separate static entry point: it registers push, adds a device-clean interceptor
 * that drops the push registration of a removed device, and resets push language and device
 * registrations on a language switch.
 */
package com.galmevo.alarm;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibDevAlarmTime;
import com.galmevo.alarm.data.ClibDevCommAlarmInfo;
import com.galmevo.alarm.data.ClibDevErrInfo;
import com.galmevo.alarm.data.ClibDevErrItem;
import com.galmevo.alarm.data.ClibDevNbAlarmInfo;
import com.galmevo.alarm.data.ClibDevNbRecordInfo;
import com.galmevo.alarm.data.ClibDevNbStateInfo;
import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.data.ClibMcbDetectAlarmInfo;
import com.galmevo.alarm.event.AlarmEventHandler;
import com.galmevo.base.api.UiShareData;
import com.galmevo.push.PushLauncherHelper;
import com.galmevo.push.PushManager;
import com.galmevo.push.data.ClibApnsMultiConfig;
import com.galmevo.push.data.ClibApnsMultiResult;
import com.galmevo.push.data.ClibApnsPushInfo;
import com.galmevo.push.event.PushEventHook;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.dev.DevCleanInterceptor;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

/**
 * 推送告警模块
 */
public final class CommAlarmModule implements ModuleInterface {
    /**
     * Identifier returned by moduleName.
     */
    private static final String NAME = "module_notification_alarm";
    /**
     * getJniClass returns this same list, so the list stays empty until init has run.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        // Native module setup runs before any copy info is gathered.
        jniInitModule();
        UiShareData.sPushInterface = new PushLauncherHelper();
        // Adds one copy info per data class, 13 in all: three Mcb alarm classes, two device error
        // classes, five device alarm classes including their time type, and three APNs push
        // classes.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbAlarmInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommAlarmInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbDetectAlarmInfo.class));

        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDevErrInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDevErrItem.class));

        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDevAlarmTime.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDevCommAlarmInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDevNbStateInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDevNbRecordInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDevNbAlarmInfo.class));

        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibApnsMultiConfig.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibApnsMultiResult.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibApnsPushInfo.class));
        // 推送事件在处理线程中处理
        BaseClibEventProc clibEventProc = ShareData.sClibEventDispatcher.findProc("wukit_ue_proc_thread");
        // When no processor with this name exists, no push event hook is added and init still
        // succeeds.
        if (clibEventProc != null) {
            clibEventProc.addEventHook(new PushEventHook());
        }
        // init returns 0 on every path.
        return 0;
    }

    @Override
    public void procCompatible(String oldVersion) {
    }

    @Override
    public void run() {
        //注册设备告警事件处理
        AlarmEventHandler.getInstance().register();
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public void release() {
        AlarmEventHandler.getInstance().unregister();
        PushManager.getInstance().unRegisterPush();
    }

    /**
     * 初始化底层推送模块
     */
    public static void initPush(){
        //注册APP推送
        PushManager.getInstance().registerPush();
        // 注册清理设备拦截器
        ShareData.sExtDataManager.addCleanDevInterceptor(new DevCleanInterceptor() {
            @NonNull
            @Override
            public String type() {
                // Type string that identifies this interceptor among the clean-device
                // interceptors.
                return "type.push";
            }

            @Override
            public boolean cleanupDev(@NonNull DevInterface dev) {
                // 删除某个设备时需要清理与所有APP的关联。
                if (!SysUtils.Text.isEmpty(PushManager.getInstance().getRegId())
                        && dev instanceof CommPushNotifyInterface) {
                    PushManager.getInstance().getmPpushConfigManager().delRegisterMsgBySn(
                            dev.getSn()
                    );
                }
                // Reports true in every case, including devices that were skipped.
                return true;
            }
        });

        //注册切换语言，自动重新配置APP推送语言
        registerPushLanguage();
    }

    /**
     * 注册自动关联到推送配置、消息管理中心中，主要是为了在切换语言时修改UE推送语言
     */
    public static void registerPushLanguage() {
        // Reacts to language switches by reconfiguring push.
        LanguageManager.LangAssociator associator = new LanguageManager.LangAssociator() {
            @Override
            public void switchLanguage(LanguageManager.LanguageId newId, boolean isInited) {
                // When isInited is false, nothing is reset.
                if (isInited){
                    //重置底层推送消息语言
                    PushManager.getInstance().getmPpushConfigManager().initLanguage();
                    //重置所有设备的推送注册
                    PushManager.getInstance().getmPpushConfigManager().resetDBAllSn();
                }
            }
        };
        // Each call registers a new associator with the shared LanguageManager.
        ShareData.sLanguageManager.registerAssociator(associator);
    }

    /**
     * Native half of module setup, called first in init.
     */
    private native static int jniInitModule();
}
