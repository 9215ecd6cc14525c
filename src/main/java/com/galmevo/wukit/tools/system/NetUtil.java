package com.galmevo.wukit.tools.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Network state and WiFi/hotspot control, reached through {@link SysUtils#Net}. The current
 * {@link NetState} is kept here and updated by NetWorkReceiver.
 */
public class NetUtil {
    /** Network kinds that NetWorkReceiver tells apart. */
    public enum NetState {
        UNKNOWN, DISABLE, WIFI, M_2G, M_3G, M_4G, AP
    }

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private volatile NetState mNetState = NetState.UNKNOWN;

    public NetState getNetState() {
        return mNetState;
    }

    public void changeNetState(NetState state) {
        mNetState = state;
    }

    /** ConnectivityManager.TYPE_* of the active network, -1 when there is none. */
    public int getCurNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** TelephonyManager.NETWORK_TYPE_* of the active network, 0 (unknown) when there is none. */
    public int getCurNetSubType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? 0 : info.getSubtype();
    }

    public String getCurNetSubTypeName() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? null : info.getSubtypeName();
    }

    /** Whether WiFi or mobile data is connected. */
    public boolean isCollectWiFiOrMobile() {
        int type = getCurNetType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isWiFiEnable() {
        WifiManager wm = getWifiManager();
        return wm != null && wm.isWifiEnabled();
    }

    public boolean openWiFi() {
        WifiManager wm = getWifiManager();
        return wm != null && (wm.isWifiEnabled() || wm.setWifiEnabled(true));
    }

    /** SSID of the connected WiFi without quotes; null when not connected. */
    public String getWiFiSSID() {
        WifiManager wm = getWifiManager();
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The UTF-8 bytes of the connected SSID; null when not connected. */
    public byte[] getWiFiOctetSSID() {
        String ssid = getWiFiSSID();
        return TextUtils.isEmpty(ssid) ? null : ssid.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Whether the WiFi named ssid is on 2.4 GHz: the connection's frequency when it is the
     * connected one, else the last scan. An unknown network counts as 2.4 GHz.
     */
    public boolean is24GFreq(String ssid) {
        WifiManager wm = getWifiManager();
        if (wm == null || ssid == null) {
            return true;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info != null && ssid.equals(getWiFiSSID()) && info.getFrequency() > 0) {
            return is24GFreq(info.getFrequency());
        }
        List<ScanResult> results = wm.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID) && is24GFreq(result.frequency)) {
                    return true;
                }
            }
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean is24GFreq(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /** Whether the phone's WiFi hotspot is on. */
    public boolean isWifiApEnabled() {
        WifiManager wm = getWifiManager();
        if (wm == null) {
            return false;
        }
        try {
            Method method = wm.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wm);
        } catch (Exception e) {
            Log.Tools.w("isWifiApEnabled failed: %s", e);
            return false;
        }
    }

    public boolean isWifiApOpen() {
        return isWifiApEnabled();
    }

    /** Turns WiFi off and opens a WPA2 hotspot with the given name and password. */
    public boolean startWiFiAp(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.preSharedKey = password;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiManager wm = getWifiManager();
        if (wm != null && wm.isWifiEnabled()) {
            wm.setWifiEnabled(false);
        }
        return setWifiApEnabled(config, true);
    }

    public boolean closeWiFiAp() {
        return setWifiApEnabled(null, false);
    }

    private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        WifiManager wm = getWifiManager();
        if (wm == null) {
            return false;
        }
        try {
            Method method = wm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wm, config, enabled);
        } catch (Exception e) {
            Log.Tools.w("setWifiApEnabled(%s) failed: %s", enabled, e);
            return false;
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = ShareData.sAppContext;
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static WifiManager getWifiManager() {
        Context context = ShareData.sAppContext;
        return context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
