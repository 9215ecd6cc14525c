/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), not the real library: the SDK's
 * process-wide setup, made with the app's parameters (e.g. "appid=...") and destroyed when speech
 * is no longer used. The stand-in talks to no server.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility();
        return sUtility;
    }

    /**
     * The utility made last, or null before createUtility and after destroy.
     */
    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }

    public boolean destroy() {
        synchronized (SpeechUtility.class) {
            if (sUtility == this) {
                sUtility = null;
            }
        }
        return true;
    }
}
