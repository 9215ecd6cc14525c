/*
 * Stand-in for the Walle channel reader library (not the real one). The real library reads a
 * sales channel that a packaging step wrote into the APK; this build has no such step, so there is
 * never a channel to read and callers take their default.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /**
     * @return the channel written into the installed APK: always null here, none is written
     */
    public static String getChannel(Context context) {
        return null;
    }
}
