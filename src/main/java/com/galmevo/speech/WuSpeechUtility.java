/*
 * Wraps SDK setup and teardown in null checks on the current SpeechUtility, so calling either one
 * twice does no harm.
 */
package com.galmevo.speech;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

/**
 * 讯飞语音 SDK 的初始化与释放
 */
public final class WuSpeechUtility {

    private WuSpeechUtility() {
    }

    /**
     * 以应用的讯飞 appid 初始化 SDK, 已初始化时不做任何事.
     */
    public static void createUtility(Context context) {
        if (SpeechUtility.getUtility() == null) {
            // The app id is read from a string resource and passed as "appid=" followed by that
            // value.
            SpeechUtility.createUtility(context, "appid=" + context.getString(R.string.spch_xf_app_id));
        }
    }

    /**
     * 释放 SDK, 未初始化时不做任何事.
     */
    public static void releaseUtility() {
        SpeechUtility utility = SpeechUtility.getUtility();
        if (utility != null) {
            utility.destroy();
        }
    }
}
