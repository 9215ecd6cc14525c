package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene panel key rule: {"scene_panel": [the key as a template trigger], "exec": [{"exec_rule":
 * [..], "lite_rule": [..]}]}. The key's trigger holds the panel's gateway sn with the panel as
 * slave, and a "key_pad" config whose value is the key.
 */
public class LnkgPanelRule extends LnkgRuleBase {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_SCENE_PANEL = "scene_panel";
    public static final String KEY_EXEC = "exec";
    public static final String KEY_PAD = "key_pad";

    private ArrayList<LnkgTemplateRuleTrigDev> mScenePanel;
    private ArrayList<LnkgPanelExecAction> mExecRules;

    @JSONField(name = KEY_SCENE_PANEL)
    public ArrayList<LnkgTemplateRuleTrigDev> getScenePanel() {
        return mScenePanel;
    }

    @JSONField(name = KEY_SCENE_PANEL)
    public void setScenePanel(ArrayList<LnkgTemplateRuleTrigDev> scenePanel) {
        mScenePanel = scenePanel;
    }

    @JSONField(name = KEY_EXEC)
    public ArrayList<LnkgPanelExecAction> getExecRules() {
        return mExecRules;
    }

    @JSONField(name = KEY_EXEC)
    public void setExecRules(ArrayList<LnkgPanelExecAction> execRules) {
        mExecRules = execRules;
    }

    /** The rule ids every action runs, in order; never null. */
    @JSONField(serialize = false)
    public List<Integer> getBindRules() {
        List<Integer> ids = new ArrayList<>();
        if (mExecRules != null) {
            for (LnkgPanelExecAction action : mExecRules) {
                if (action.getExecRules() != null) {
                    ids.addAll(action.getExecRules());
                }
            }
        }
        return ids;
    }

    /** The lite rule ids every action runs, in order; never null. */
    @JSONField(serialize = false)
    public List<Integer> getLiteExecRuleIds() {
        List<Integer> ids = new ArrayList<>();
        if (mExecRules != null) {
            for (LnkgPanelExecAction action : mExecRules) {
                if (action.getLiteRules() != null) {
                    ids.addAll(action.getLiteRules());
                }
            }
        }
        return ids;
    }

    @JSONField(serialize = false)
    public boolean hasLiteExecRuleIds() {
        return !getLiteExecRuleIds().isEmpty();
    }

    /** True when the key runs a rule or a lite rule. */
    @Override
    @JSONField(serialize = false)
    public boolean hasExecDevices() {
        return !getBindRules().isEmpty() || hasLiteExecRuleIds();
    }

    /**
     * True when the first key trigger is on masterSn with slaveSn as its panel and its "key_pad"
     * value is key.
     */
    @JSONField(serialize = false)
    public boolean matchPanelTrigger(long masterSn, long slaveSn, int key) {
        if (SysUtils.Arrays.isEmpty(mScenePanel)) {
            return false;
        }
        LnkgTemplateRuleTrigDev trigDev = mScenePanel.get(0);
        LnkgCfgItemBase keyItem = trigDev.findCfgItem(KEY_PAD);
        if (keyItem == null || keyItem.getIntValue() != key) {
            return false;
        }
        ArrayList<Object> sns = trigDev.getSn();
        if (sns != null) {
            for (Object sn : sns) {
                if (sn instanceof LnkgMcbSn && ((LnkgMcbSn) sn).containSn(masterSn, slaveSn)) {
                    return true;
                }
            }
        }
        return false;
    }
}
