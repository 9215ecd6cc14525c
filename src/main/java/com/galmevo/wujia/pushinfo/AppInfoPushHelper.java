/*
 * Sends one device and app info record to the app server through Clib once the kit raises event
 * 19. Creating the helper through startPushAppInfo registers it for kit events 0 to 19 and adds a
 * CLIB hook for events 2500 to 2599 on the "wukit_ue_proc_thread" proc. On event 19 it pushes at
 * once if already connected. Otherwise it asks Clib to connect, and the hook pushes when event
 * 2502 arrives and the connection is up. After the push, release removes every registration and
 * clears sInstance.
 */
package com.galmevo.wujia.pushinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibAppInfo;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

public final class AppInfoPushHelper implements KitEventHandler {

    /**
     * Set by startPushAppInfo and cleared at the end of release; while it is set, further start
     * calls do nothing.
     */
    private static AppInfoPushHelper sInstance;
    /**
     * The hook is added and later removed by this name, so both calls must use the same string.
     */
    private static final String SF_PUSH_EVENT_HOOK_NAME = "app.push.name";

    /**
     * Registration happens in the constructor, so building the helper is what starts listening;
     * only startPushAppInfo builds it.
     */
    private AppInfoPushHelper() {
        registerEvent();
    }

    /**
     * Hardware type is 1 when there is no TelephonyManager or its phone type is NONE, otherwise 0.
     * The version joins name and code, e.g. name "2.1" and code 35 give "2.1.35".
     */
    private ClibAppInfo createAppInfo() {
        ClibAppInfo appInfo = new ClibAppInfo();
        TelephonyManager tm = (TelephonyManager) ShareData.sAppContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        int type = tm != null? tm.getPhoneType() : TelephonyManager.PHONE_TYPE_NONE;
        // 无通话能力的设备记为1，否则记为0
        appInfo.mHardwareType = (byte) (type == TelephonyManager.PHONE_TYPE_NONE ? 1 : 0);
        // An empty manufacturer or display string is replaced by a fixed fallback text rather than
        // sent empty.
        appInfo.mManufacturerInfo = SysUtils.Text.isEmpty(Build.MANUFACTURER)
                ? "unkown" : Build.MANUFACTURER;
        appInfo.mOsInfo = SysUtils.Text.isEmpty(Build.DISPLAY)
                ? "unkown" : Build.DISPLAY;
        appInfo.mAppVersionInfo = BsLogicUtils.Apk.getAppVersionName()
                + "." + BsLogicUtils.Apk.getAppVersionCode();
        return appInfo;
    }

    /**
     * When not connected, the push is deferred: only a connect request goes out here, and
     * AppInfoPushHook does the push on a later event 2502.
     */
    private void doStartPush() {
        if (!isConnected()) {
            Clib.jniStartConnectAppServer();
        } else {
            doAppInfoPush();
        }
    }

    /**
     * The push happens once; release right after it unregisters everything, so later events 19 or
     * 2502 trigger nothing.
     */
    private void doAppInfoPush() {
        Clib.jniPushAppInfo(createAppInfo());
        release();
    }

    private boolean isConnected() {
        return Clib.jniAppServerConnected();
    }

    private class AppInfoPushHook extends ClibEventHook {

        AppInfoPushHook(String name) {
            super(name);
        }

        @Override
        public boolean procEvent(int eventid, int param1, int param2) {
            // The hook cares about the whole 2500–2599 range but acts only on 2502.
            if (eventid != 2502) {
                return false;
            }
            // Connection is checked again, so a 2502 while still disconnected leaves the helper
            // waiting for another one.
            if (isConnected())  {
                doAppInfoPush();
            }
            // Returns false for every event, including after a push.
            return false;
        }
    }

    private void release() {
        // 注销Kit事件
        ShareData.sKitEventDispatcher.unRegisterEvent(this);

        // 注销CLIB事件Hook和事件
        BaseClibEventProc process = ShareData.sClibEventDispatcher
                .findProc("wukit_ue_proc_thread");
        // With no proc found, the method returns before clearing sInstance, so the helper stays in
        // place.
        if (process == null) {
            return;
        }

        process.removeEventRange(2500, 2599);
        process.removeEventHook(SF_PUSH_EVENT_HOOK_NAME);

        sInstance = null;
    }

    private void registerEvent() {
        // 注册Kit事件
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 19);

        // 添加CLIB事件Hook和事件，事件起始从UE业务入手
        BaseClibEventProc process = ShareData.sClibEventDispatcher
                .findProc("wukit_ue_proc_thread");
        if (process == null) {
            return;
        }
        // The same 2500–2599 range is added to the proc and registered as the hook's cared events.
        process.addEventRange(2500, 2599);

        AppInfoPushHook hook = new AppInfoPushHook(SF_PUSH_EVENT_HOOK_NAME);
        hook.registerCareEvent(0, 2500, 2599);
        process.addEventHook(hook);
    }

    public static void startPushAppInfo() {
        if (sInstance == null) {
            sInstance = new AppInfoPushHelper();
        }
    }

    /**
     * Only event 19 acts; every other id in the registered 0–19 range is ignored.
     */
    @Override
    public void onKitEventReceived(int eventId, int param1, int param2) {
        switch (eventId) {
            case 19:
                Log.Clib.d("do start push");
                doStartPush();
                break;
            default:
                break;
        }
    }
}
