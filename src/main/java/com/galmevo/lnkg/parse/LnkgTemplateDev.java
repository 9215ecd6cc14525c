/*
 * Holds one template device: its type id, select type, chosen sns and two config lists, read and
 * written by fastjson through the annotated accessors. Sns from JSON go through
 * LnkgMcbSn.parseSnArray into Long or LnkgMcbSn entries, while setSeltDevSns stores a ready list.
 * Config lookup searches the user configs before the fixed ones. The copy constructor takes every
 * field from a serialized deep copy of the source.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A device of a template rule: {"device": type id, "select_type": n, "sn": [..],
 * "for_user_config": [configs the user sets], "fixed_config": [configs the template fixes]}.
 */
public class LnkgTemplateDev implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    private String mDevId;
    private Integer mSelectType;
    private ArrayList<Object> mSns;
    private ArrayList<LnkgCfgItemBase> mUserConfigs;
    private ArrayList<LnkgCfgItemBase> mFixedConfigs;

    public LnkgTemplateDev() {
    }

    /** A deep copy of src. */
    public LnkgTemplateDev(LnkgTemplateDev src) {
        // Every field is taken from the copy SysUtils.Clone.serializeDeepCopy makes; when it
        // returns null, every field of this object stays null.
        LnkgTemplateDev copy = SysUtils.Clone.serializeDeepCopy(src);
        if (copy != null) {
            mDevId = copy.mDevId;
            mSelectType = copy.mSelectType;
            mSns = copy.mSns;
            mUserConfigs = copy.mUserConfigs;
            mFixedConfigs = copy.mFixedConfigs;
        }
    }

    @JSONField(name = "device")
    public String getDevId() {
        return mDevId;
    }

    @JSONField(name = "device")
    public void setDevId(String devId) {
        mDevId = devId;
    }

    @JSONField(name = "select_type")
    public Integer getSelectType() {
        return mSelectType;
    }

    @JSONField(name = "select_type")
    public void setSelectType(Integer selectType) {
        mSelectType = selectType;
    }

    @JSONField(name = "sn")
    public ArrayList<Object> getSn() {
        return mSns;
    }

    @JSONField(name = "sn")
    public void setSn(JSONArray arrSns) {
        // Sn parsing goes through the protected doSetDevSn, so a subclass can change it by
        // overriding that method.
        doSetDevSn(arrSns);
    }

    /** Sets the sns from a JSON array: Long or LnkgMcbSn entries. */
    @JSONField(serialize = false, deserialize = false)
    protected void doSetDevSn(JSONArray arrSns) {
        mSns = LnkgMcbSn.parseSnArray(arrSns);
    }

    @JSONField(serialize = false, deserialize = false)
    public void setSeltDevSns(ArrayList<Object> sns) {
        mSns = sns;
    }

    /**
     * Marked serialize=false, so the JSON key "for_user_config" is written from
     * getUserConfigsValue, not from here.
     */
    @JSONField(serialize = false)
    public ArrayList<LnkgCfgItemBase> getUserConfigs() {
        return mUserConfigs;
    }

    /** The user configs as written; a trigger device writes them under "if_result" instead. */
    @JSONField(name = "for_user_config")
    public ArrayList<LnkgCfgItemBase> getUserConfigsValue() {
        // fastjson leaves out null values by default, so a trigger device writes no
        // "for_user_config" key.
        return this instanceof LnkgTemplateRuleTrigDev ? null : mUserConfigs;
    }

    @JSONField(name = "for_user_config")
    public void setUserConfigs(ArrayList<LnkgCfgItemBase> configs) {
        mUserConfigs = configs;
    }

    @JSONField(name = "fixed_config")
    public ArrayList<LnkgCfgItemBase> getFixedConfigs() {
        return mFixedConfigs;
    }

    @JSONField(name = "fixed_config")
    public void setFixedConfigs(ArrayList<LnkgCfgItemBase> configs) {
        mFixedConfigs = configs;
    }

    /** The user or fixed config named name, or null. */
    @JSONField(serialize = false)
    public LnkgCfgItemBase findCfgItem(String name) {
        // A name in both lists resolves to the user config, since the fixed list is searched only
        // when the user list has no match.
        LnkgCfgItemBase item = findIn(mUserConfigs, name);
        return item != null ? item : findIn(mFixedConfigs, name);
    }

    private static LnkgCfgItemBase findIn(ArrayList<LnkgCfgItemBase> configs, String name) {
        if (configs != null) {
            for (LnkgCfgItemBase item : configs) {
                // The first match in list order is returned, so a later config with the same name
                // is never found.
                if (SysUtils.Text.equals(item.getName(), name)) {
                    return item;
                }
            }
        }
        return null;
    }
}
