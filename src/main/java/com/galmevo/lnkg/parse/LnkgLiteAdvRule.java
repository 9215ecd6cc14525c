package com.galmevo.lnkg.parse;

import com.galmevo.wukit.tools.system.CloneUtil;

/**
 * A lite (advanced) rule of the simple linkage pages: custom triggers and actions under module
 * id {@link #MODULE_ID_LITE_ADV}, or {@link #MODULE_ID_LITE_PANEL} when a scene panel key starts
 * it.
 */
public class LnkgLiteAdvRule extends LnkgCustomRule {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static LnkgLiteAdvRule buildDefaultRule() {
        LnkgLiteAdvRule rule = new LnkgLiteAdvRule();
        rule.setRuleVersion(2);
        rule.setModuleId(MODULE_ID_LITE_ADV);
        rule.setRuleType(RULE_TYPE_CUSTOM);
        return rule;
    }
}
