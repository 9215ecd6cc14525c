package com.galmevo.nativestub;

import android.os.Handler;
import android.os.Looper;

import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibProbeInfo;
import com.galmevo.wukit.data.ProbeDevInfo;

/**
 * The native library's stand-in (not the real library): one new plug (sub type 21, ext type 130)
 * in smart-config mode near the phone, not yet in any home. Once a config way has sent the
 * router's SSID and password for {@link #JOIN_DELAY_MS}, the plug joins the router and turns up on
 * the LAN as a probed device; stopping the sending before that leaves it waiting. The library's
 * login to it by its serial adds it to the user's home (online), which the library reports, and
 * gives its handle.
 */
public final class SimConfig {
    private static final int SUB_TYPE = 21;
    private static final int EXT_TYPE = 130;
    /** Past the handles and serials of the home's devices. */
    private static final int NUMBER = 999;
    public static final int HANDLE = SimAccount.DEV_HANDLE_BASE + NUMBER;
    public static final long SN = SimAccount.DEV_SN_BASE + NUMBER;
    /** The library's event: the data of a home changed. */
    private static final int EVENT_HOME_CHANGED = 501;
    /** How long the device listens to the SSID before it joins the router. */
    private static final long JOIN_DELAY_MS = 5000;

    private static final Runnable JOIN = new Runnable() {
        @Override
        public void run() {
            sOnLan = true;
        }
    };

    private static boolean sOnLan;
    private static boolean sAdded;

    private SimConfig() {
    }

    /** Waiting to be configured, as at a fresh start. */
    static void reset() {
        sOnLan = false;
        sAdded = false;
    }

    /** A config way started sending the SSID and password. */
    static void startSending() {
        if (!sOnLan) {
            new Handler(Looper.getMainLooper()).postDelayed(JOIN, JOIN_DELAY_MS);
        }
    }

    /** The sending stopped. */
    static void stopSending() {
        new Handler(Looper.getMainLooper()).removeCallbacks(JOIN);
    }

    /** The devices on the LAN that no home holds: the plug once it joined and until it is added. */
    static ProbeDevInfo[] probes() {
        if (!sOnLan || sAdded) {
            return new ProbeDevInfo[0];
        }
        ProbeDevInfo probe = new ProbeDevInfo();
        probe.mDigest = digest();
        probe.mProbeInfo = new ClibProbeInfo();
        return new ProbeDevInfo[] {probe};
    }

    /** A login by serial: the plug on the LAN joins the user's home; its handle, else 0. */
    static int login(long sn) {
        if (sn != SN || !sOnLan || !SimAccount.isLoggedIn()) {
            return 0;
        }
        sAdded = true;
        NativeStub.report(EVENT_HOME_CHANGED, SimAccount.HOME_HANDLE, 0);
        return HANDLE;
    }

    /** The plug, once it is in the home; else null. */
    static ClibDevDigest added() {
        return sAdded ? digest() : null;
    }

    private static ClibDevDigest digest() {
        ClibDevDigest digest = ClibDevDigest.makeDigest(SUB_TYPE, EXT_TYPE, 0);
        digest.mHandle = HANDLE;
        digest.mSn = SN;
        digest.mIsLnkg = ClibDevDigest.SUPPORT_LA;
        return digest;
    }
}
