package com.galmevo.community.tm.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>用户字典表.</p>
 * The logged-in user's key/value dictionary on the cloud, which the native library keeps in step.
 * A change of the data is reported as event 1763, a change of its summary (the keys that still
 * hold data) as event 1762. Writing "" to a key deletes its value.
 */
public final class UserTmDictManager {
    private static volatile UserTmDictManager sManager;

    /** 字典摘要中的key */
    private static native String[] jniGetSummaryKeys();

    /** 字典中所有的key */
    private static native String[] jniGetAllKeys();

    /** key对应的值，没有时为null */
    private static native String jniGetValue(String key);

    /** 设置key的值并同步到服务器 */
    private static native int jniSetValue(String key, String value);

    private UserTmDictManager() {
    }

    public static UserTmDictManager geManager() {
        if (sManager == null) {
            synchronized (UserTmDictManager.class) {
                if (sManager == null) {
                    sManager = new UserTmDictManager();
                }
            }
        }
        return sManager;
    }

    private static Set<String> toSet(@Nullable String[] keys) {
        return keys != null ? new HashSet<>(Arrays.asList(keys)) : new HashSet<String>();
    }

    /** The keys of the summary, a new set the caller may change. */
    @NonNull
    public Set<String> getSummaryKeys() {
        return toSet(jniGetSummaryKeys());
    }

    /** All keys of the dictionary, a new set the caller may change. */
    @NonNull
    public Set<String> getAllKeys() {
        return toSet(jniGetAllKeys());
    }

    /** The value of the key, null when it has none. */
    @Nullable
    public String getValueText(String key) {
        return jniGetValue(key);
    }

    /**
     * Writes the value of the key, "" to delete it.
     *
     * @return true when the library took the write
     */
    public boolean setTmDictData(String key, String value) {
        int ret = KitRs.clibRsMap(jniSetValue(key, value));
        Log.Community.d("set user dict data, key = %s, ret = %d", key, ret);
        return ret == KitRs.RS_OK;
    }
}
