package com.galmevo.wukit.tools.bs_logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Small pieces of business logic shared by the pages: the app package ({@link Apk}), formatting
 * and handle checks ({@link Business}) and time spacing of clicks, refreshes and commands
 * ({@link IntervalTime}).
 */
public class BsLogicUtils {

    /**
     * The running app's package, read through ShareData.sAppContext.
     */
    public static class Apk {

        public static String getAppPackageName() {
            return ShareData.sAppContext.getPackageName();
        }

        /**
         * Whether the app is built debuggable (android:debuggable).
         */
        public static boolean isApkDebuggable(Context context) {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public static boolean isApkDebuggable() {
            return isApkDebuggable(ShareData.sAppContext);
        }

        /**
         * A string meta-data value of the application in the manifest; null when missing.
         */
        public static String getAppMetaData(String key) {
            try {
                Bundle metaData = ShareData.sAppContext.getPackageManager().getApplicationInfo(
                        getAppPackageName(), PackageManager.GET_META_DATA).metaData;
                return metaData != null ? metaData.getString(key) : null;
            } catch (PackageManager.NameNotFoundException e) {
                Log.Tools.e("App meta-data %s not found : %s.", key, e);
                return null;
            }
        }

        /**
         * versionName; "" when it cannot be read.
         */
        public static String getAppVersionName() {
            PackageInfo info = getPackageInfo();
            return info != null && info.versionName != null ? info.versionName : "";
        }

        /**
         * versionCode; 0 when it cannot be read.
         */
        public static int getAppVersionCode() {
            PackageInfo info = getPackageInfo();
            return info != null ? info.versionCode : 0;
        }

        public static Drawable getAppLauncherIcon() {
            return ShareData.sAppContext.getApplicationInfo().loadIcon(
                    ShareData.sAppContext.getPackageManager());
        }

        private static PackageInfo getPackageInfo() {
            try {
                return ShareData.sAppContext.getPackageManager().getPackageInfo(getAppPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.Tools.e("Package info not found : %s.", e);
                return null;
            }
        }
    }

    public static class Business {
        /**
         * The native library keeps the kind of a handle in its top byte.
         */
        private static final int HANDLE_TYPE_SHIFT = 24;
        private static final int HANDLE_TYPE_WIFI_DEV = 1;
        private static final int HANDLE_TYPE_COMMUNITY = 3;

        public static boolean isWiFiDevHandle(int handle) {
            return (handle >>> HANDLE_TYPE_SHIFT) == HANDLE_TYPE_WIFI_DEV;
        }

        public static boolean isCommunityHandle(int handle) {
            return (handle >>> HANDLE_TYPE_SHIFT) == HANDLE_TYPE_COMMUNITY;
        }

        /**
         * Equal values, or both null.
         */
        public static boolean equals(Object o1, Object o2) {
            return o1 == null ? o2 == null : o1.equals(o2);
        }

        /**
         * value held within min..max.
         */
        public static Byte limitValue(byte min, byte max, byte value) {
            return SysUtils.Format.roundMinMaxValue(value, min, max);
        }

        /**
         * A serial number as shown to users.
         */
        public static String formatSnShow(long sn) {
            return SysUtils.Format.formatSnShow(sn);
        }

        /**
         * The last four digits of the serial number, to follow a type name.
         */
        public static String formatLastSn(long sn) {
            return SysUtils.Format.formatLast4Post(sn);
        }

        /**
         * Default name of a device: its type name followed by the last four digits of its serial.
         */
        public static String formatDefaultDev(String typeName, long sn) {
            return SysUtils.Text.stringNotNull(typeName) + formatLastSn(sn);
        }

        /**
         * Power in watts, with at most two decimals, e.g. 1.5f gives "1.5W".
         */
        public static String formatPower(float power) {
            return SysUtils.Format.formatFloat("0.##", power) + "W";
        }
    }

    /**
     * Time spacing checks, each against its own last time in ms: a fast second click, a refresh
     * too soon after the last, a command too soon after the last one sent.
     */
    public static class IntervalTime {
        private static long sLastClickTime;
        private static long sLastRefreshTime;
        private static long sLastSpaceTime;

        /**
         * Whether this click comes within spaceMs of the previous click; every click counts as
         * the previous one for the next.
         */
        public static synchronized boolean clickInTime(long spaceMs) {
            long now = System.currentTimeMillis();
            boolean inTime = now - sLastClickTime < spaceMs;
            sLastClickTime = now;
            return inTime;
        }

        /**
         * Whether the last refresh is less than spaceMs ago. When it is not, the caller refreshes
         * now, and now becomes the last refresh.
         */
        public static synchronized boolean refreshInTime(long spaceMs) {
            long now = System.currentTimeMillis();
            if (now - sLastRefreshTime < spaceMs) {
                return true;
            }
            sLastRefreshTime = now;
            return false;
        }

        /**
         * Marks now as the last refresh.
         */
        public static synchronized void refreshRefreshTime() {
            sLastRefreshTime = System.currentTimeMillis();
        }

        /**
         * Whether the last command sent is less than spaceMs ago. When it is not, the caller
         * sends now, and now becomes the last command.
         */
        public static synchronized boolean spaceInTime(long spaceMs) {
            long now = System.currentTimeMillis();
            if (now - sLastSpaceTime < spaceMs) {
                return true;
            }
            sLastSpaceTime = now;
            return false;
        }
    }
}
