/*
 * Holds the native library's per-user linkage data: the template manifest, the custom manifest,
 * the module timestamp and the module URLs. clone copies the two manifests and the URL array, so
 * the copy shares none of them with the original. The package-private getters read through the
 * manifests and return null for missing JSON and 0 for a missing timestamp.
 */
package com.galmevo.lnkg.data;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 联动用户信息: the manifests and the rule templates (modules) the native library has for the
 * logged-in user.
 */
public class ClibLnkgUserInfo implements Cloneable {
    /** 模板属性清单 (version 1) */
    public ClibLnkgManifest mTemplateManifest;
    /** 自定义属性清单 (version 2) */
    public ClibLnkgManifest mCustomManifest;
    /** 模板时间戳 */
    public int mModuleTimestamp;
    /** 模板地址 */
    public String[] mModuleUrls;

    public static String[] memberSequence() {
        return new String[]{
                "mTemplateManifest",
                "mCustomManifest",
                "mModuleTimestamp",
                "mModuleUrls",
        };
    }

    @Override
    public ClibLnkgUserInfo clone() throws CloneNotSupportedException {
        // super.clone copies only references, so each manifest is cloned and the URL array is
        // copied; the String entries themselves stay shared.
        ClibLnkgUserInfo copy = (ClibLnkgUserInfo) super.clone();
        copy.mTemplateManifest = mTemplateManifest == null ? null : mTemplateManifest.clone();
        copy.mCustomManifest = mCustomManifest == null ? null : mCustomManifest.clone();
        copy.mModuleUrls = mModuleUrls == null ? null : mModuleUrls.clone();
        return copy;
    }

    String getTManifest() {
        return mTemplateManifest == null ? null : mTemplateManifest.mManifest;
    }

    int getTManifestTimestamp() {
        // 0 stands for no template manifest, so a caller cannot tell it from a manifest whose
        // timestamp is 0.
        return mTemplateManifest == null ? 0 : mTemplateManifest.mTimestamp;
    }

    String getCManifest() {
        return mCustomManifest == null ? null : mCustomManifest.mManifest;
    }

    int getCManifestTimestamp() {
        return mCustomManifest == null ? 0 : mCustomManifest.mTimestamp;
    }

    int getModuleTimestamp() {
        return mModuleTimestamp;
    }

    /** Null when the library gave no module. */
    List<String> getModuleUrls() {
        // Wraps the array as a list instead of copying each URL by hand.
        return mModuleUrls == null ? null : SysUtils.Arrays.asList(mModuleUrls);
    }
}
