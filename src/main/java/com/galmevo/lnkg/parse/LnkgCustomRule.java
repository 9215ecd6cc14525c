/*
 * Models a rule made on the rule pages, read and written as JSON through fastjson: an "if"
 * condition, a list of "then" actions and two lists of enable periods. Reading "then" goes through
 * setThenJson, where LnkgRuleAction.parse picks each action's concrete type. Entries it returns
 * null for are dropped. Code that builds a rule uses setThenActions, addThenAction and addTrigDev,
 * which create the lists on first use. buildDefaultRule gives an empty version-2 rule, and
 * hasExecDevices tells whether any action has something to run.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule made on the rule pages: {"if": {...}, "then": [action, ...], "enable_period": [..],
 * "enable_period_v2": [..]} on top of {@link LnkgRuleBase}.
 */
public class LnkgCustomRule extends LnkgRuleBase {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_IF = "if";
    public static final String KEY_THEN = "then";

    /** Rule type of timer rules. */
    public static final int RULE_TYPE_TIMER = 2;
    /** Rule type of other custom rules. */
    public static final int RULE_TYPE_CUSTOM = 4;

    private LnkgRuleIfCondition mIfConditions;
    private ArrayList<LnkgRuleAction> mThenActions;
    private ArrayList<LnkgEnablePeriod> mEnablePeriodV1;
    private ArrayList<LnkgEnablePeriod> mEnablePeriodV2;

    /** An empty custom rule; a timer rule when isTimer. */
    public static LnkgCustomRule buildDefaultRule(boolean isTimer) {
        LnkgCustomRule rule = new LnkgCustomRule();
        rule.setRuleVersion(2);
        rule.setModuleId(MODULE_ID_CUSTOM);
        // Timer rules get type 2 and all others get 4; for example, buildDefaultRule(true) gives
        // rule type 2 with the custom module id.
        rule.setRuleType(isTimer ? RULE_TYPE_TIMER : RULE_TYPE_CUSTOM);
        return rule;
    }

    @JSONField(name = KEY_IF)
    public LnkgRuleIfCondition getIfConditions() {
        return mIfConditions;
    }

    @JSONField(name = KEY_IF)
    public void setIfConditions(LnkgRuleIfCondition ifConditions) {
        mIfConditions = ifConditions;
    }

    /** Adds a trigger device, creating the "if" part when there is none. */
    @JSONField(serialize = false)
    public void addTrigDev(LnkgRuleTrigDev trigDev) {
        // Created lazily so that a fresh rule, or one parsed without "if", can still take
        // triggers.
        if (mIfConditions == null) {
            mIfConditions = new LnkgRuleIfCondition();
        }
        mIfConditions.addTriggers(trigDev);
    }

    @JSONField(name = KEY_THEN)
    public ArrayList<LnkgRuleAction> getThenActions() {
        return mThenActions;
    }

    /** Reads the "then" array, each entry as its action type. */
    @JSONField(name = KEY_THEN)
    public void setThenJson(JSONArray thens) {
        // A JSON null for "then" clears the actions to null rather than to an empty list.
        if (thens == null) {
            mThenActions = null;
            return;
        }
        mThenActions = new ArrayList<>();
        for (int i = 0; i < thens.size(); i++) {
            // Entries that parse returns null for are skipped, so the list can be shorter than the
            // array; for example, three entries with one rejected give two actions.
            LnkgRuleAction action = LnkgRuleAction.parse(thens.getJSONObject(i));
            if (action != null) {
                mThenActions.add(action);
            }
        }
    }

    /**
     * Hidden from fastjson in both directions so that reading JSON always goes through
     * setThenJson. The list is copied, so later changes to the caller's list do not reach the
     * rule.
     */
    @JSONField(serialize = false, deserialize = false)
    public void setThenActions(List<? extends LnkgRuleAction> actions) {
        mThenActions = actions == null ? null : new ArrayList<LnkgRuleAction>(actions);
    }

    @JSONField(serialize = false)
    public void addThenAction(LnkgRuleAction action) {
        if (mThenActions == null) {
            mThenActions = new ArrayList<>();
        }
        mThenActions.add(action);
    }

    /** True when an action runs scenes, a group or a device the home knows. */
    @Override
    @JSONField(serialize = false)
    public boolean hasExecDevices() {
        if (mThenActions == null) {
            return false;
        }
        for (LnkgRuleAction action : mThenActions) {
            // A scene action counts only when it lists at least one scene.
            if (action instanceof LnkgScene && !SysUtils.Arrays.isEmpty(((LnkgScene) action).getExecScenes())) {
                return true;
            }
            if (action instanceof LnkgRuleExecDev) {
                LnkgRuleExecDev execDev = (LnkgRuleExecDev) action;
                // A device action counts when it targets a group, or when hasKnownDev accepts its
                // serial number.
                if (execDev.getMcbGroup() != null || hasKnownDev(execDev.getSn())) {
                    return true;
                }
            }
        }
        return false;
    }

    @JSONField(name = "enable_period")
    public ArrayList<LnkgEnablePeriod> getEnablePeriodV1() {
        return mEnablePeriodV1;
    }

    @JSONField(name = "enable_period")
    public void setEnablePeriodV1(ArrayList<LnkgEnablePeriod> enablePeriodV1) {
        mEnablePeriodV1 = enablePeriodV1;
    }

    @JSONField(name = "enable_period_v2")
    public ArrayList<LnkgEnablePeriod> getEnablePeriodV2() {
        return mEnablePeriodV2;
    }

    @JSONField(name = "enable_period_v2")
    public void setEnablePeriodV2(ArrayList<LnkgEnablePeriod> enablePeriodV2) {
        mEnablePeriodV2 = enablePeriodV2;
    }
}
