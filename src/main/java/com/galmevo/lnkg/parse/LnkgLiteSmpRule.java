package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

/**
 * A simple lite rule made from a {@link LnkgLiteTemplate}: one trigger and one action, under the
 * template's module id.
 */
public class LnkgLiteSmpRule extends LnkgCustomRule {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    private String mDesc;

    public static LnkgLiteSmpRule buildDefaultRule() {
        LnkgLiteSmpRule rule = new LnkgLiteSmpRule();
        rule.setRuleVersion(2);
        rule.setRuleType(RULE_TYPE_CUSTOM);
        return rule;
    }

    /** Text of the rule with %s for the trigger and the action names. */
    @JSONField(name = "desc")
    public String getDesc() {
        return mDesc;
    }

    @JSONField(name = "desc")
    public void setDesc(String desc) {
        mDesc = desc;
    }
}
