package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds a rule from its JSON; registered per module id through
 * {@link LnkgRuleBase#addRuleGenerator(int, RuleGenerator)}.
 */
public interface RuleGenerator {
    /** Returns the rule, or null when the JSON is not usable. */
    LnkgRuleBase generateRule(JSONObject json);
}
