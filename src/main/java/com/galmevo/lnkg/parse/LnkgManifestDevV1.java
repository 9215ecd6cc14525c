package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Device entry of a linkage manifest: {"device": type id, "show_name": name, "subtype": n,
 * "exttype": n or [n, ..], "support_config": [config, ..]}.
 */
public class LnkgManifestDevV1 {
    private String mDevId;
    private String mName;
    private int mSubType;
    /** Ext types the entry matches; null matches any. */
    private List<Integer> mExtTypes;
    protected ArrayList<LnkgCfgItemBase> mSupportCfgs;

    /**
     * Nesting depth of JSON arrays in val: 0 for a non-array, 1 for [1, 2], 2 for [[1], [2]]. The
     * first element decides; an empty array counts as 1.
     */
    protected static int ArrayDimention(Object val) {
        int dimension = 0;
        while (val instanceof JSONArray) {
            dimension++;
            JSONArray array = (JSONArray) val;
            val = array.isEmpty() ? null : array.get(0);
        }
        return dimension;
    }

    @JSONField(name = "device")
    public String getDevId() {
        return mDevId;
    }

    @JSONField(name = "device")
    public void setDevId(String devId) {
        mDevId = devId;
    }

    @JSONField(name = "show_name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "show_name")
    public void setName(String name) {
        mName = name;
    }

    @JSONField(name = "subtype")
    public void setSubType(int subType) {
        mSubType = subType;
    }

    /** Takes one ext type or an array of them. */
    @JSONField(name = "exttype")
    public void setExtTypes(Object extTypes) {
        if (extTypes instanceof JSONArray) {
            mExtTypes = ((JSONArray) extTypes).toJavaList(Integer.class);
        } else if (extTypes instanceof Number) {
            mExtTypes = new ArrayList<>();
            mExtTypes.add(((Number) extTypes).intValue());
        }
    }

    @JSONField(name = "support_config")
    public void setSupportCfgs(JSONArray jsonArray) {
        mSupportCfgs = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject configJson = jsonArray.getJSONObject(i);
            mSupportCfgs.add(JSONObject.toJavaObject(configJson, LnkgCfgItemBase.class));
        }
    }

    @JSONField(serialize = false)
    public List<LnkgCfgItemBase> getSupportCfgs() {
        return mSupportCfgs;
    }

    /** The config named cfgName, or null. */
    @JSONField(serialize = false)
    public LnkgCfgItemBase findCfg(String cfgName) {
        if (mSupportCfgs != null) {
            for (LnkgCfgItemBase cfg : mSupportCfgs) {
                if (SysUtils.Text.equals(cfg.getName(), cfgName)) {
                    return cfg;
                }
            }
        }
        return null;
    }

    /** True when the device's sub type matches and its ext type is listed (or none is). */
    @JSONField(serialize = false)
    public boolean isMyDev(ClibDevDigest digest) {
        if (digest == null || digest.getSubtype() != mSubType) {
            return false;
        }
        return mExtTypes == null || mExtTypes.contains(digest.getExttype());
    }
}
