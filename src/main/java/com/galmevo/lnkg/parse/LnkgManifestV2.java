package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The linkage manifest (version 2) the native library hands over as JSON: {"compatible_keys":
 * [keys this app may meet but need not know], "common_config": [configs shared by devices],
 * "devices": [device, ..]}. Devices and configs this app can't use are dropped while parsing.
 */
public class LnkgManifestV2 {
    public static final String KEY_COMPATIBLE_KEYS = "compatible_keys";
    public static final String KEY_COMMON_CONFIG = "common_config";
    public static final String KEY_DEVICES = "devices";

    private final Set<String> mCompatibleKeys = new HashSet<>();
    private final List<LnkgManifestCfgItemV2> mCommCfgs = new ArrayList<>();
    private final List<LnkgManifestDevV2> mDevs = new ArrayList<>();
    private String mIconPath;

    /**
     * Parses a manifest; devices that fail their check or their parsing are left out. Null when
     * json is not a manifest.
     */
    public static LnkgManifestV2 parse(String json) {
        JSONObject obj;
        try {
            obj = JSON.parseObject(json);
        } catch (RuntimeException e) {
            Log.Lnkg.e("parse manifest v2 failed: %s", e.getMessage());
            return null;
        }
        if (obj == null) {
            return null;
        }
        LnkgManifestV2 manifest = new LnkgManifestV2();
        JSONArray keys = obj.getJSONArray(KEY_COMPATIBLE_KEYS);
        if (keys != null) {
            manifest.mCompatibleKeys.addAll(keys.toJavaList(String.class));
        }
        JSONArray commCfgs = obj.getJSONArray(KEY_COMMON_CONFIG);
        if (commCfgs != null) {
            for (int i = 0; i < commCfgs.size(); i++) {
                JSONObject cfgJson = commCfgs.getJSONObject(i);
                if (LnkgManifestCfgItemV2.checkJson(cfgJson, manifest.mCompatibleKeys)
                        != JsonCompatibleChecker.Result.FAILED) {
                    manifest.mCommCfgs.add(cfgJson.toJavaObject(LnkgManifestCfgItemV2.class));
                }
            }
        }
        JSONArray devs = obj.getJSONArray(KEY_DEVICES);
        if (devs != null) {
            for (int i = 0; i < devs.size(); i++) {
                JSONObject devJson = devs.getJSONObject(i);
                try {
                    if (LnkgManifestDevV2.checkJson(devJson, manifest.mCompatibleKeys)
                            != JsonCompatibleChecker.Result.FAILED) {
                        manifest.mDevs.add(devJson.toJavaObject(LnkgManifestDevV2.class));
                    }
                } catch (RuntimeException e) {
                    Log.Lnkg.e("drop manifest device %s: %s", devJson.getString("device"), e.getMessage());
                }
            }
        }
        return manifest;
    }

    /** Keys the checks accept besides their own. */
    public Set<String> getCompatibleKeys() {
        return mCompatibleKeys;
    }

    public List<LnkgManifestDevV2> getDevs() {
        return mDevs;
    }

    /** The device entry of type devId, or null. */
    public LnkgManifestDevV2 findDev(String devId) {
        for (LnkgManifestDevV2 dev : mDevs) {
            if (SysUtils.Text.equals(dev.getDevId(), devId)) {
                return dev;
            }
        }
        return null;
    }

    /** The device entry matching digest, or null. */
    public LnkgManifestDevV2 findDev(ClibDevDigest digest) {
        for (LnkgManifestDevV2 dev : mDevs) {
            if (dev.isMyDev(digest)) {
                return dev;
            }
        }
        return null;
    }

    /** The common config named cfgName, or null. */
    public LnkgCfgItemBase findCfgInComm(String cfgName) {
        for (LnkgManifestCfgItemV2 cfg : mCommCfgs) {
            if (SysUtils.Text.equals(cfg.getName(), cfgName)) {
                return cfg;
            }
        }
        return null;
    }

    /** Folder of the manifest's pictures, or null. */
    public String getIconPath() {
        return mIconPath;
    }

    /** Sets the picture folder; config pictures are then found under it. */
    public void setIconPath(String iconPath) {
        mIconPath = iconPath;
        for (LnkgManifestCfgItemV2 cfg : mCommCfgs) {
            cfg.setIconDir(iconPath);
        }
        for (LnkgManifestDevV2 dev : mDevs) {
            if (dev.getSupportCfgs() == null) {
                continue;
            }
            for (LnkgCfgItemBase cfg : dev.getSupportCfgs()) {
                if (cfg instanceof LnkgManifestCfgItemV2) {
                    ((LnkgManifestCfgItemV2) cfg).setIconDir(iconPath);
                }
            }
        }
    }
}
