/*
 * Receives JPush broadcasts and acts on two of them. A registration broadcast passes the new
 * registration id to PushManager. An opened notification has its JSON extra parsed for the device
 * serial and master serial, which then go to PushManager.commNotifyEnterance. Other actions are
 * only logged. Every exception in onReceive, such as a missing JSON key or an extra that is not
 * JSON, is caught and printed, so a bad message ends handling quietly instead of escaping the
 * receiver.
 */
package com.galmevo.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmevo.push.PushManager;
import com.galmevo.wukit.tools.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收广播
 * 
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            // An empty bundle replaces missing extras, so the lookups below return defaults rather
            // than dereferencing null.
            if (null == bundle) {
                bundle = new Bundle();
            }

            Log.Tools.d("JPushReceiver onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.Tools.e("Push      Jiguang" +" token is : " + regId);
                PushManager.getInstance().setRegId(regId, PushManager.TYPE_PHONE_JIGUANG);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.Tools.d("JPushReceiver " + "接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.Tools.d("JPushReceiver " + "接收到推送下来的通知");
                // getInt returns 0 when the id is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.Tools.d("JPushReceiver " + "接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.Tools.d("JPushReceiver " + "用户点击打开了通知");
                String message = bundle.getString("cn.jpush.android.EXTRA");
                Log.Tools.d("jiguang " + "Push"+"     onNotificationMessageClicked is called   message : " + message);
                // A null or malformed extra, or one missing either serial key, throws here or on
                // the next two lines. The exception is caught below, so commNotifyEnterance is
                // skipped.
                JSONObject msg = new JSONObject(message);
                String devSn = msg.getString(PushManager.PUSH_DEV_SN);
                String devMasterSn = msg.getString(PushManager.PUSH_DEV_MASTER_SN);
                PushManager.getInstance().commNotifyEnterance(devSn, devMasterSn, PushManager.TYPE_PHONE_JIGUANG);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.Tools.d("JPushReceiver " + "用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.Tools.w("JPushReceiver" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.Tools.d("JPushReceiver Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 自定义消息没有通知栏界面，目前不做处理
    private void processCustomMessage(Context context, Bundle bundle) {

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds the log text one line per key. The notification id and the connection flag are
        // read with their typed getters. The JSON extra is expanded into one line per inner key;
        // for example, {"a":"1","b":"2"} gives "key:cn.jpush.android.EXTRA, value: [a - 1]" and a
        // second line for b.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra adds nothing to the text, only an info log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.Tools.i("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ")
                                .append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    // An extra that is not JSON is logged and adds no lines; the loop carries on
                    // with the other keys.
                    Log.Tools.e("Get message extra JSON error!");
                }
            } else {
                // Any other key is printed through Bundle.get, whatever its type.
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }
        return sb.toString();
    }
}
