/*
 * Stand-in for JPush's Android client (not the real library). The push service is not rebuilt:
 * it keeps whether push was stopped in the app's preferences; no message arrives unless a run
 * hands one to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final String KEY_STOPPED = "stopped";

    public static void setDebugMode(boolean debug) {
        // The stand-in logs nothing either way.
    }

    public static void setChannel(Context context, String channel) {
        // The channel only labels the push server's statistics; the stand-in has no server.
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
