package com.ixnezo.utils.screen;

import android.content.Context;

/**
 * Unit conversion by a context's display metrics.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
