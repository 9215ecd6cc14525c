package com.galmevo.lnkg.data;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;

import java.util.List;

/**
 * The linkage data of one home, filled by the native library: its rules and its scene slots.
 */
public class ClibLnkgCmntyInfo implements Cloneable {
    /** 家庭句柄 */
    public int mHandle;
    /** 家庭id */
    public int mId;
    /** 家庭是否在线 */
    public boolean mIsOnline;
    /** 联动规则 */
    public ClibLnkgRuleInfo mRuleInfo;
    /** 场景, 按场景位置排列, 空位为null */
    public ClibLnkgScene[] mScenes;
    /** 家庭是否支持配置联动主设备 */
    public boolean mSupportMasterDev;

    public static String[] memberSequence() {
        return new String[]{
                "mHandle",
                "mId",
                "mIsOnline",
                "mRuleInfo",
                "mScenes",
                "mSupportMasterDev",
        };
    }

    /**
     * Deep copy: the rules and the scenes are copied too. Returns null when a copy fails.
     */
    @Override
    public ClibLnkgCmntyInfo clone() {
        try {
            ClibLnkgCmntyInfo copy = (ClibLnkgCmntyInfo) super.clone();
            copy.mRuleInfo = mRuleInfo == null ? null : mRuleInfo.clone();
            if (mScenes != null) {
                copy.mScenes = mScenes.clone();
                for (int i = 0; i < mScenes.length; i++) {
                    copy.mScenes[i] = mScenes[i] == null ? null : mScenes[i].clone();
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            Log.Lnkg.e("clone ClibLnkgCmntyInfo failed: %s", e.getMessage());
            return null;
        }
    }

    public int getHandle() {
        return mHandle;
    }

    public int getId() {
        return mId;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    /** Asks the cloud for the home's rules; the answer comes as an event. */
    public int queryRule() {
        int ret = KitRs.clibRsMap(LnkgInfo.jniLnkgRuleQuery(mHandle, mId));
        Log.Lnkg.i("query rules of home %d, ret = %d", mId, ret);
        return ret;
    }

    /** Null when the library gave no rules. */
    public List<ClibLnkgRule> getRules() {
        return mRuleInfo == null ? null : mRuleInfo.getRules();
    }

    public int getRuleTimestamp() {
        return mRuleInfo == null ? 0 : mRuleInfo.getTimestamp();
    }

    /** Whether a gateway of the home can be made its linkage master device. */
    public boolean isSupportMasterDev() {
        return mSupportMasterDev;
    }

    /** The scene slots, null when the library gave none. */
    public ClibLnkgScene[] getScenes() {
        return mScenes;
    }
}
