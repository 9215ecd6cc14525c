/*
 * Serializable, cloneable record of one linkage rule, holding its enable flag, id, last execution
 * time and rule text.
 */
package com.galmevo.lnkg.data;

import java.io.Serializable;

public class ClibLnkgRule implements Serializable, Cloneable {
    public boolean mEnable;
    public String rule;
    public int mId;
    public int mLastExecTime;

    public static String[] memberSequence() {
        return new String[]{
                "mEnable",
                "mId",
                "mLastExecTime",
                "rule",
        };
    }

    @Override
    public ClibLnkgRule clone() throws CloneNotSupportedException {
        // A shallow copy is enough here, since each field is a primitive or an immutable String.
        return (ClibLnkgRule) super.clone();
    }
}
