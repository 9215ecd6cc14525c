package com.galmevo.airplug;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.ixnezo.clib.CLibInfo;

/**
 * The older version's settings, read from the program's user settings and library.
 */
public final class ConfigUtils {
    private ConfigUtils() {
    }

    /** Whether controls play a tone. */
    public static boolean getSoundEnable() {
        return ShareData.sUserConfigHelper.getVoiceEnable();
    }

    /** Whether controls vibrate. */
    public static boolean getViabrateEnable() {
        return ShareData.sUserConfigHelper.getVibrateEnable();
    }

    /** The library's limits: the longest name it takes. */
    public static CLibInfo getCLibInfo() {
        CLibInfo info = new CLibInfo();
        info.limit = new CLibInfo.Limit();
        info.limit.max_user_name_len = Clib.jniGetMaxNameLen(0, 0);
        return info;
    }
}
