/*
 * Java-side mirror of the linkage data that native code fills in: the linkage user info and the
 * list of communities. The static native jni* methods take this object or its parts to update
 * them, or issue scene, rule and widget commands by handle. The instance methods then search
 * communities by handle or by id and expose the manifest and module fields of the user info,
 * falling back to null or 0 when no user info is present.
 */
package com.galmevo.lnkg.data;

import android.support.annotation.Nullable;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class LnkgInfo implements Cloneable {
    /** 联动用户信息 */
    public ClibLnkgUserInfo mLnkgUserInfo;
    /** 社区信息 */
    public ClibLnkgCmntyInfo[] mCmntyInfos;

    public static String[] memberSequence() {
        return new String[] {
                "mLnkgUserInfo",
                "mCmntyInfos",
        };
    }

    @Override
    public LnkgInfo clone() {
        // When cloning fails, the method returns null instead of throwing; the failure is only
        // logged.
        LnkgInfo copy = null;
        try {
            copy = (LnkgInfo) super.clone();
            // The user info gets its own clone, while the community array is copied but its
            // entries remain the same objects as in this instance.
            copy.mLnkgUserInfo = mLnkgUserInfo == null ? null : copy.mLnkgUserInfo.clone();
            copy.mCmntyInfos = mCmntyInfos == null ? null : copy.mCmntyInfos.clone();
        } catch (CloneNotSupportedException e) {
            Log.Lnkg.e(String.format("clone LnkgInfo failed, exception is :%s", e.getMessage()));
        }
        return copy;
    }

    /**
     * Callers in LnkgDataManager pass a class name built by JniUtil.toJniClassName together with
     * the object to update. They map the returned int through KitRs.clibRsMap and then read that
     * object.
     */
    public static native int jniUpdate(String lnkgModuleClassName, LnkgInfo info);
    public static native int jniUpdateCmnty(String cmntyModuleClassName, ClibLnkgCmntyInfo info, int cmntyHandle);
    public static native int jniUpdateManifestInfo(String mainfestClassName, ClibLnkgManifest tManifest, ClibLnkgManifest cManifest);

    public static native int jniSetMiscType(int type);

    /**
     * Scene, rule and master-device commands address their target by an int handle; the rule
     * methods also take a home id and a rule id.
     */
    public static native int jniDispatchDevScene(int handle, int[] sceneId);
    public static native int jniEditDevScene(int handle, int ruleId, byte isSendIr, ClibDeviceSceneRule[] rules, String name);
    public static native int jniExecDevScene(int handle, int ruleId);
    public static native int jniClearDevScene(int handle, int saveResv);
    public static native int jniConfigMasterDev(int handle, long id, byte type);
    public static native int jniLnkgLocalRuleExec(int handle, String rule);
    public static native int jniLnkgPreAllocRuleId(int handle, int homeId, int userId);
    public static native int jniLnkgAddPreAllocRule(int handle, int homeId, boolean is_enbl, int ruleId, String rule);
    public static native int jniLnkgRuleExec(int handle, int homeId, int ruleId);
    public static native int jniLnkgRuleAdd(int handle, int homeId, int ruleId, String rule);
    public static native int jniLnkgRuleDel(int handle, int homeId, int ruleId);
    public static native int jniLnkgRuleEnable(int handle, int homeId, int ruleId, boolean isEnable);
    public static native int jniLnkgRuleQuery(int handle, int homeId);
    public static native int jniLnkgSceneDel(int handle, int ruleId);
    public static native int jniLnkgSceneModName(int handle, int ruleId, String name);
    public static native int jniLnkgSceneSet(int handle, int homeId,
                                                       int ruleId, boolean isEnable, String sceneName, String modifyTime);

    @Nullable
    public static native int jniGetWidgetInfo(String cmntyModuleClassName, ClibWidgetInfo info);
    public static native int jniWidgetQuery();

    @Nullable
    public ClibLnkgCmntyInfo findCmnty(int cmntyHandle) {
        // A linear scan that returns the first community whose handle matches, or null when the
        // array is empty or nothing matches.
        if (SysUtils.Arrays.isEmpty(mCmntyInfos)) {
            return null;
        }
        for (ClibLnkgCmntyInfo info : mCmntyInfos) {
            if (info.getHandle() == cmntyHandle) {
                return info;
            }
        }
        return null;
    }

    @Nullable
    public ClibLnkgCmntyInfo findCmntyById(int cmntyId) {
        // Same scan as findCmnty, but it compares community ids instead of handles.
        if (SysUtils.Arrays.isEmpty(mCmntyInfos)) {
            return null;
        }
        for (ClibLnkgCmntyInfo info : mCmntyInfos) {
            if (info.getId() == cmntyId) {
                return info;
            }
        }
        return null;
    }

    /** 获取联动属性清单 (属性清单 version 2) */
    public String getCManifest() {
        // This and the manifest and module getters below return null or 0 when no user info has
        // been set.
        return mLnkgUserInfo == null ? null : mLnkgUserInfo.getCManifest();
    }

    public int getCManifestTimestamp() {
        return mLnkgUserInfo == null ? 0 : mLnkgUserInfo.getCManifestTimestamp();
    }

    public int getModuleTimestamp() {
        return mLnkgUserInfo == null ? 0 : mLnkgUserInfo.getModuleTimestamp();
    }

    public List<String> getModuleUrls() {
        return mLnkgUserInfo == null ? null : mLnkgUserInfo.getModuleUrls();
    }

    /** 获取联动属性清单 (属性清单 version 1) */
    public String getTManifest() {
        return mLnkgUserInfo == null ? null : mLnkgUserInfo.getTManifest();
    }

    public int getTManifestTimestamp() {
        return mLnkgUserInfo == null ? 0 : mLnkgUserInfo.getTManifestTimestamp();
    }
}
