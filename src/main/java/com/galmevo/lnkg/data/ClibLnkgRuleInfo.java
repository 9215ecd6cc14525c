/*
 * Holds a set of linkage rules together with their modification timestamp and a cache flag, and
 * can produce a deep copy of them.
 */
package com.galmevo.lnkg.data;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 联动规则信息
 */
public class ClibLnkgRuleInfo implements Cloneable {
    /** 规则时间戳 */
    public int mModifyTime;
    /** 是否为缓存的规则 */
    public boolean mIsCache;
    /** 规则列表 */
    public ClibLnkgRule[] mRules;

    public static String[] memberSequence() {
        return new String[]{
                "mModifyTime",
                "mIsCache",
                "mRules",
        };
    }

    @Override
    public ClibLnkgRuleInfo clone() throws CloneNotSupportedException {
        final ClibLnkgRuleInfo copy = (ClibLnkgRuleInfo) super.clone();
        if (mRules != null) {
            // The array is copied first and then each rule is cloned in turn, so field changes on
            // the copy's rules never reach this object's rules.
            copy.mRules = mRules.clone();
            for (int i = 0; i < mRules.length; i ++) {
                copy.mRules[i] = mRules[i].clone();
            }
        }
        return copy;
    }

    List<ClibLnkgRule> getRules() {
        // Returns null, not an empty list, when no rule array is set.
        return mRules == null ?
                null : SysUtils.Arrays.asList(mRules);
    }

    int getTimestamp() {
        return mModifyTime;
    }

    boolean isCache() {
        return mIsCache;
    }

}
