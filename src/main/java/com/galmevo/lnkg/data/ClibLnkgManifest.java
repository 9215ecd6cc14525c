package com.galmevo.lnkg.data;

/**
 * One linkage manifest as the native library holds it: its JSON and the time it was last
 * modified.
 */
public class ClibLnkgManifest implements Cloneable {
    /** 属性清单修改时间戳 */
    public int mTimestamp;
    /** 属性清单 json */
    public String mManifest;

    public static String[] memberSequence() {
        return new String[]{
                "mTimestamp",
                "mManifest",
        };
    }

    @Override
    public ClibLnkgManifest clone() throws CloneNotSupportedException {
        return (ClibLnkgManifest) super.clone();
    }
}
