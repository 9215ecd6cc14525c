/*
 * Checks a panel rule's JSON: the constructor registers its allowed top-level keys in mKeys, then
 * check runs the base key check and, after it, the trigger check on each "scene_panel" element.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Set;

/**
 * Checks a panel rule: its top-level keys and each "scene_panel" trigger.
 */
class PanelRuleJsonChecker extends JsonCompatibleChecker {
    PanelRuleJsonChecker() {
        Collections.addAll(mKeys, LnkgRuleBase.KEY_MODULE_ID, LnkgRuleBase.KEY_MODULE_NAME,
                LnkgRuleBase.KEY_RULE_VERSION, LnkgRuleBase.KEY_RULE_TYPE,
                LnkgPanelRule.KEY_SCENE_PANEL, LnkgPanelRule.KEY_EXEC);
    }

    @Override
    protected Result check(JSONObject json, Set<String> supportedKeys) {
        // Any base result other than PERFECT is turned into FAILED, so an in-between result from
        // the base check is never returned.
        if (super.check(json, supportedKeys) != Result.PERFECT) {
            return Result.FAILED;
        }
        JSONArray panels = json.getJSONArray(LnkgPanelRule.KEY_SCENE_PANEL);
        // A missing "scene_panel" array passes; a single element that is not PERFECT fails the
        // whole rule.
        if (panels != null) {
            for (int i = 0; i < panels.size(); i++) {
                if (LnkgTemplateRuleTrigDev.checkJson(panels.getJSONObject(i), supportedKeys)
                        != Result.PERFECT) {
                    return Result.FAILED;
                }
            }
        }
        return Result.PERFECT;
    }
}
