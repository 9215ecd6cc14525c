package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scene from a scene template: {"module_name", "bg_color", "then": [device, ...]}. It is kept
 * as the custom scene {@link #convert2CustomScene()} makes of it.
 */
public class LnkgTemplateScene implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    private String mModuleName;
    private String mBgColor;
    private ArrayList<LnkgRuleExecDev> mExecDevs;

    @JSONField(name = "module_name")
    public String getModuleName() {
        return mModuleName;
    }

    @JSONField(name = "module_name")
    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    @JSONField(name = "bg_color")
    public String getBgColor() {
        return mBgColor;
    }

    @JSONField(name = "bg_color")
    public void setBgColor(String bgColor) {
        mBgColor = bgColor;
    }

    @JSONField(name = "then")
    public ArrayList<LnkgRuleExecDev> getExecDevs() {
        return mExecDevs;
    }

    @JSONField(name = "then")
    public void setExecDevs(ArrayList<LnkgRuleExecDev> execDevs) {
        mExecDevs = execDevs;
    }

    /** A custom scene rule with this scene's name and devices. */
    public LnkgSceneRule convert2CustomScene() {
        LnkgSceneRule rule = LnkgSceneRule.buildDefaultRule();
        rule.setModuleName(mModuleName);
        rule.setSceneName(mModuleName);
        rule.setThenActions(mExecDevs);
        return rule;
    }
}
