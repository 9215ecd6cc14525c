/*
 * Holds one selectable option of a lite template device. Fastjson maps it from the "icon", "desc"
 * and "configs" keys through the annotated accessors, so the field names themselves never appear
 * in JSON.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One choice of a lite template device: a picture ("icon"), its text ("desc") and the configs it
 * sets ("configs").
 */
public class LnkgLiteCfgItem implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    private String mIcon;
    private String mDesc;
    /**
     * Stays null when the JSON has no "configs" key, so callers must check it before iterating;
     * LnkgManifestCfgGroup, by contrast, swaps null lists for empty ones.
     */
    private ArrayList<LnkgCfgItemBase> mConfigs;

    @JSONField(name = "icon")
    public String getIcon() {
        return mIcon;
    }

    @JSONField(name = "icon")
    public void setIcon(String icon) {
        mIcon = icon;
    }

    @JSONField(name = "desc")
    public String getDesc() {
        return mDesc;
    }

    @JSONField(name = "desc")
    public void setDesc(String desc) {
        mDesc = desc;
    }

    @JSONField(name = "configs")
    public ArrayList<LnkgCfgItemBase> getConfigs() {
        return mConfigs;
    }

    @JSONField(name = "configs")
    public void setConfigs(ArrayList<LnkgCfgItemBase> configs) {
        mConfigs = configs;
    }
}
