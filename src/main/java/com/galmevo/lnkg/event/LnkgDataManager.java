/*
 * Process-wide singleton that owns the single LnkgInfo filled by native code and keeps the shared
 * memory cache in step with it. update refills everything, then pushes manifests, module URLs and
 * each community's rules to LnkgShareData.sLnkgMemCache, and drops queries for communities no
 * longer listed. updateCmnty and updateManifest refresh only one part. Every access to mLnkgInfo,
 * including the clone helpers, synchronizes on that object.
 */
package com.galmevo.lnkg.event;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibLnkgManifest;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class LnkgDataManager {
    private final LnkgInfo mLnkgInfo;// jni interface
    private static volatile LnkgDataManager sInstance;

    private LnkgDataManager() {
        mLnkgInfo = new LnkgInfo();
    }

    /**
     * Uses double-checked locking; because the field is volatile, another thread cannot see a
     * partly built instance.
     */
    public static LnkgDataManager getInstance() {
        if (sInstance == null) {
            synchronized (LnkgDataManager.class) {
                if (sInstance == null) {
                    sInstance = new LnkgDataManager();
                }
            }
        }
        return sInstance;
    }

    int update() {
        int sdk_ret;
        // The lock covers the native call and the manifest, module and rule steps that read
        // mLnkgInfo after it, so no other update refills it meanwhile.
        synchronized (mLnkgInfo) {
            // The cache steps below run whatever status the native call returns; that status is
            // only passed back to the caller.
            sdk_ret = KitRs.clibRsMap(LnkgInfo.jniUpdate(
                    JniUtil.toJniClassName(LnkgInfo.class.getName()), mLnkgInfo));
            LnkgShareData.sLnkgMemCache.fetchManifestV1(mLnkgInfo.getTManifest(), mLnkgInfo.getTManifestTimestamp());
            LnkgShareData.sLnkgMemCache.fetchManifestV2(mLnkgInfo.getCManifest(), mLnkgInfo.getCManifestTimestamp());
            List<String> moduleUrls = mLnkgInfo.getModuleUrls();
            int moduleTimestamp = mLnkgInfo.getModuleTimestamp();
            if (!SysUtils.Arrays.isEmpty(moduleUrls)) {
                for (String url : moduleUrls) {
                    LnkgShareData.sLnkgMemCache.fetchModule(url, moduleTimestamp);
                }
            }
            // Collects the ids of the communities present in this update; removeInactiveRuleQuery
            // receives this list, which is empty when there are no communities.
            List<Integer> activeList = new ArrayList<>();
            if (!SysUtils.Arrays.isEmpty(mLnkgInfo.mCmntyInfos)) {
                for (ClibLnkgCmntyInfo info : mLnkgInfo.mCmntyInfos) {
                    updateCmntyRule(info.getHandle());
                    activeList.add(info.getId());
                }
            }
            LnkgShareData.sLnkgMemCache.removeInactiveRuleQuery(activeList);
        }
        return sdk_ret;
    }

    public ClibLnkgCmntyInfo cloneCmntyInfo(int cmntyHandle) {
        ClibLnkgCmntyInfo cmntyInfo;
        synchronized (mLnkgInfo) {
            cmntyInfo = mLnkgInfo.findCmnty(cmntyHandle);
            if (cmntyInfo != null) {
                // A clone is returned so the caller can still read it after the lock is released,
                // even while later updates change the original.
                return cmntyInfo.clone();
            }
        }
        return null;
    }

    public ClibLnkgCmntyInfo cloneCmntyInfoById(int cmntyId) {
        synchronized (mLnkgInfo) {
            ClibLnkgCmntyInfo cmntyInfo = mLnkgInfo.findCmntyById(cmntyId);
            if (cmntyInfo != null) {
                return cmntyInfo.clone();
            }
        }
        return null;
    }

    int updateCmnty(int cmntyHandle) {
        int sdk_ret;
        synchronized (mLnkgInfo) {
            ClibLnkgCmntyInfo cmnty = mLnkgInfo.findCmnty(cmntyHandle);
            if (cmnty == null) {
                // Returns -5 when the handle is unknown, and the native call is skipped.
                return -5;
            }
            sdk_ret = KitRs.clibRsMap(LnkgInfo.jniUpdateCmnty(
                    JniUtil.toJniClassName(ClibLnkgCmntyInfo.class.getName()), cmnty, cmntyHandle));
            // Rules are refreshed only when the native community update succeeded.
            if (sdk_ret == 0) {
                updateCmntyRule(cmntyHandle);
            }
        }
        return sdk_ret;
    }

    int updateManifest() {
        int sdk_ret;
        synchronized (mLnkgInfo) {
            sdk_ret = KitRs.clibRsMap(LnkgInfo.jniUpdateManifestInfo(
                    JniUtil.toJniClassName(ClibLnkgManifest.class.getName()),
                    mLnkgInfo.mLnkgUserInfo.mTemplateManifest, mLnkgInfo.mLnkgUserInfo.mCustomManifest));
            LnkgShareData.sLnkgMemCache.fetchManifestV1(mLnkgInfo.getTManifest(), mLnkgInfo.getTManifestTimestamp());
            LnkgShareData.sLnkgMemCache.fetchManifestV2(mLnkgInfo.getCManifest(), mLnkgInfo.getCManifestTimestamp());
        }
        return sdk_ret;
    }

    /**
     * Both callers already hold the mLnkgInfo lock; this method does not take the lock itself.
     */
    private void updateCmntyRule(int cmntyHandle) {
        ClibLnkgCmntyInfo cmnty = mLnkgInfo.findCmnty(cmntyHandle);
        if (cmnty == null) {
            return;
        }
        // Once setRuleQueried has marked a community id, the query is not sent again. An offline
        // community is skipped here and tried again on a later call, while the cache update below
        // runs on every call.
        if (!LnkgShareData.sLnkgMemCache.isCmntyRuleQueried(cmnty.mId) && cmnty.isOnline()) {
            // 只检查一次
            cmnty.queryRule();
            LnkgShareData.sLnkgMemCache.setRuleQueried(cmnty.mId);
        }
        // update cmnty rule
        LnkgShareData.sLnkgMemCache.updateRule(cmnty.mId, cmnty.getRules(), cmnty.getRuleTimestamp());
    }
}
