/*
 * Stand-in for JPush's Android client (not the real library). Registering gives this install a
 * token of its own (made once, kept in the app's preferences); unregistering drops the token.
 * Answers come on the main thread.
 */
package cn.jpush.android.ups;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushUPSManager {
    private static final String PREFS = "jpush_standin_token";
    private static final String KEY_TOKEN = "token";

    public static void registerToken(Context context, String appKey, String appId, String appSecret,
                                     final UPSRegisterCallBack callBack) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_TOKEN, null);
        final String token = saved != null ? saved : UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString(KEY_TOKEN, token).apply();
        if (callBack != null) {
            answer(new Runnable() {
                @Override
                public void run() {
                    callBack.onResult(new TokenResult(token));
                }
            });
        }
    }

    public static void unRegisterToken(Context context, final UPSUnRegisterCallBack callBack) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
        if (callBack != null) {
            answer(new Runnable() {
                @Override
                public void run() {
                    callBack.onResult(new TokenResult(null));
                }
            });
        }
    }

    private static void answer(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
