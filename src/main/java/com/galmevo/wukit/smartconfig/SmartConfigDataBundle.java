package com.galmevo.wukit.smartconfig;

import android.support.annotation.NonNull;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;

import java.nio.charset.Charset;

/**
 * The router's SSID and password the user entered, shared by the configuration pages.
 */
public final class SmartConfigDataBundle {
    /**
     * Charsets tried in turn for an SSID whose encoding on the router is unknown.
     */
    public static final String[] SF_SUPPORT_CHARSET = {"UTF-8", "GBK", "Big5"};

    private static final SmartConfigDataBundle sInstance = new SmartConfigDataBundle();

    private byte[] mSsidRaw;
    private String mSsid;
    private String mPassword;

    private SmartConfigDataBundle() {
    }

    @NonNull
    public static SmartConfigDataBundle getInstance() {
        return sInstance;
    }

    public void setSsidRaw(byte[] ssidRaw) {
        mSsidRaw = ssidRaw;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * "" when not set.
     */
    @NonNull
    public String getSsid() {
        return mSsid != null ? mSsid : "";
    }

    @NonNull
    public String getPassword() {
        return mPassword != null ? mPassword : "";
    }

    /**
     * True for an SSID with characters outside ASCII: the router may encode those in a charset
     * other than the phone's UTF-8.
     */
    public boolean isUnknownEncodingSsid() {
        String ssid = getSsid();
        for (int i = 0; i < ssid.length(); i++) {
            if (ssid.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SSID to send: its raw bytes, or its UTF-8 bytes when no raw bytes were set.
     */
    @NonNull
    public ClibSmartConfigSsidInfo buildSsidInfo() {
        ClibSmartConfigSsidInfo info = new ClibSmartConfigSsidInfo();
        info.mSsid = mSsidRaw != null ? mSsidRaw : getSsid().getBytes(Charset.forName("UTF-8"));
        return info;
    }
}
