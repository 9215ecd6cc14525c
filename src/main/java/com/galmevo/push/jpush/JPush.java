/*
 * Registers and unregisters this app with the JPush service. registerPush reads the app key and
 * channel from the manifest meta-data and caches them in fields, then requests a token
 * asynchronously. The token reaches PushManager later through the callback, tagged with the
 * Jiguang phone type. unRegisterPush stops the service and unregisters the token, and isStopPush
 * reports whether the service is stopped.
 */
package com.galmevo.push.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.galmevo.base.app.BaseApplication;
import com.galmevo.push.BasePush;
import com.galmevo.push.PushManager;
import com.galmevo.wukit.tools.Log;

/**
 * 极光推送
 *
 */
public class JPush extends BasePush {

    private static final String JPUSH_APP_KEY = "com.jiguang.push.api_key";
    private static final String JPUSH_CHANNEL = "com.jiguang.push.channel";

    private String appKey;
    private String appChannel;

    @Override
    public boolean registerPush() {
        Log.Tools.d("Push      registerPush"+"    jiguang");
        ApplicationInfo appInfo;
        Context context = BaseApplication.getGlobalContext();
        // 获取appKey和appChannel
        try {
            // Meta-data is read again only while either cached value is empty, so a missing
            // channel causes a fresh lookup on every call.
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appChannel)) {
                appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                appKey = appInfo.metaData.getString(JPUSH_APP_KEY);
                appChannel = appInfo.metaData.getString(JPUSH_CHANNEL);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns false without registering if the package lookup fails; an empty key below
            // has the same result.
            return false;
        }

        Log.Tools.d("jigung " + "Push appKey=" + appKey);
        Log.Tools.d("jigung " + "Push appChannel=" + appChannel);
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }

        // 注册极光推送服务
        JPushInterface.setDebugMode(false);
        // Falls back to "channel_1" when the manifest gives no channel.
        JPushInterface.setChannel(context, TextUtils.isEmpty(appChannel) ? "channel_1" : appChannel);

        // Returns true as soon as the request is made. The token arrives later in onResult, so
        // true does not mean a token was obtained.
        JPushUPSManager.registerToken(context, appKey, null, null, new UPSRegisterCallBack() {

            @Override
            public void onResult(TokenResult tokenResult) {
                String regId = tokenResult.getToken();
                Log.Tools.e("Push      Jiguang" +" token is : " + regId);
                PushManager.getInstance().setRegId(regId, PushManager.TYPE_PHONE_JIGUANG);
            }
        });
        return true;
    }

    @Override
    public void unRegisterPush() {
        Log.Tools.d("Push      jiguang"+"    unRegisterPush");
        JPushInterface.stopPush(BaseApplication.getGlobalContext());

        JPushUPSManager.unRegisterToken(BaseApplication.getGlobalContext(), new UPSUnRegisterCallBack() {

            // The unregister result is ignored.
            @Override
            public void onResult(TokenResult tokenResult) {
            }
        });
    }

    /**
     * 极光推送是否停止工作
     * 
     * @return 停止工作则返回ture，否则false
     */
    public static boolean isStopPush() {
        boolean isStop = JPushInterface.isPushStopped(BaseApplication.getGlobalContext());
        Log.Tools.d("Push      jiguang    isStop = " + isStop);
        return isStop;
    }

}
