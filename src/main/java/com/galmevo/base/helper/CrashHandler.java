package com.galmevo.base.helper;

import android.os.Build;

import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.Map;

/**
 * Gathers what a crash or debug report says about the app and the phone.
 */
public final class CrashHandler {
    private static final CrashHandler sInstance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * Puts the app's version and the phone's make, model and system into infoMap.
     */
    public void collectDevAndSysInfo(Map<String, Object> infoMap) {
        infoMap.put("versionName", BsLogicUtils.Apk.getAppVersionName());
        infoMap.put("versionCode", BsLogicUtils.Apk.getAppVersionCode());
        infoMap.put("BRAND", Build.BRAND);
        infoMap.put("MANUFACTURER", Build.MANUFACTURER);
        infoMap.put("MODEL", Build.MODEL);
        infoMap.put("DEVICE", Build.DEVICE);
        infoMap.put("RELEASE", Build.VERSION.RELEASE);
        infoMap.put("SDK_INT", Build.VERSION.SDK_INT);
        infoMap.put("FINGERPRINT", Build.FINGERPRINT);
    }
}
