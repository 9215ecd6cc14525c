package com.galmevo.wukit.tools.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Facts about the phone, reached through {@link SysUtils#Phone}.
 */
public class PhoneInfo {
    /** The Android API level the app runs on. */
    public static final int AndroidSDK = Build.VERSION.SDK_INT;

    /** Maker and model, e.g. "Xiaomi MI 8". */
    public String getPhoneDesc() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Maker, model and system version, e.g. "Xiaomi MI 8 Android 10 (29)". */
    public String getFullPhoneDesc() {
        return getPhoneDesc() + " Android " + Build.VERSION.RELEASE + " (" + AndroidSDK + ")";
    }

    /** A UUID derived from the ANDROID_ID of this phone and app signer; null when there is none. */
    public String getPhoneUUID(Context context) {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return null;
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
