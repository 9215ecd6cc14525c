/*
 * Stand-in for Huawei AppGallery Connect's services config (not the real library). The real one
 * holds the settings of Huawei's services, which are not served here; this one keeps the overlay
 * that the app hands it (a stream of the app's settings file, opened only when it is read).
 */
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private static AGConnectServicesConfig sInstance;

    private LazyInputStream mOverlay;

    private AGConnectServicesConfig() {
    }

    /**
     * @return the app's one config
     */
    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectServicesConfig();
        }
        return sInstance;
    }

    /**
     * Keeps the given settings in place of any earlier overlay.
     */
    public void overlayWith(LazyInputStream inputStream) {
        mOverlay = inputStream;
    }
}
