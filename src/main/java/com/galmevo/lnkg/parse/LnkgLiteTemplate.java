/*
 * Describes a lite linkage template parsed from JSON: a module id and name, the if and then
 * description texts, and the lists of trigger and action devices, each a LnkgLiteDev with its own
 * choices. parse turns a JSON string into this object through fastjson, which fills the fields via
 * the annotated setters. The getters map the fields back to the same keys when the object is
 * serialised.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A lite linkage template: {"module_id", "module_name", "if_desc", "then_desc" (texts with a %s
 * for the chosen item), "if": [device], "then": [device]}.
 */
public class LnkgLiteTemplate implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    /**
     * Stays 0 when "module_id" is absent from the JSON.
     */
    private int mModuleId;
    private String mModuleName;
    private String mIfDesc;
    private String mThenDesc;
    /**
     * Both device lists stay null when their key is absent, so callers check them before use.
     */
    private ArrayList<LnkgLiteDev> mIfDevCfgs;
    private ArrayList<LnkgLiteDev> mThenDevCfgs;

    /** Parses a template, null when json is not one. */
    public static LnkgLiteTemplate parse(String json) {
        try {
            // Any RuntimeException from fastjson, such as a JSONException on malformed text,
            // becomes null, so callers test the result for null instead of catching.
            return JSON.parseObject(json, LnkgLiteTemplate.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @JSONField(name = "module_id")
    public int getModuleId() {
        return mModuleId;
    }

    @JSONField(name = "module_id")
    public void setModuleId(int moduleId) {
        mModuleId = moduleId;
    }

    @JSONField(name = "module_name")
    public String getModuleName() {
        return mModuleName;
    }

    @JSONField(name = "module_name")
    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    @JSONField(name = "if_desc")
    public String getIfDesc() {
        return mIfDesc;
    }

    @JSONField(name = "if_desc")
    public void setIfDesc(String ifDesc) {
        mIfDesc = ifDesc;
    }

    @JSONField(name = "then_desc")
    public String getThenDesc() {
        return mThenDesc;
    }

    @JSONField(name = "then_desc")
    public void setThenDesc(String thenDesc) {
        mThenDesc = thenDesc;
    }

    @JSONField(name = "if")
    public ArrayList<LnkgLiteDev> getIfDevCfgs() {
        return mIfDevCfgs;
    }

    @JSONField(name = "if")
    public void setIfDevCfgs(ArrayList<LnkgLiteDev> devs) {
        mIfDevCfgs = devs;
    }

    @JSONField(name = "then")
    public ArrayList<LnkgLiteDev> getThenDevCfgs() {
        return mThenDevCfgs;
    }

    @JSONField(name = "then")
    public void setThenDevCfgs(ArrayList<LnkgLiteDev> devs) {
        mThenDevCfgs = devs;
    }
}
