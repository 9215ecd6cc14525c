/*
 * Represents the "if" block of a linkage rule: a list of trigger devices, an and/or relation flag
 * and an optional duration in seconds. fastjson fills it through the annotated setters and writes
 * it back through the getters. The "trigger_relation" output is normalised to "and" whenever there
 * are fewer than two triggers. The nested checker first runs the base key check and then checks
 * every element of "triggers" with LnkgRuleTrigDev.checkJson. Any result other than PERFECT makes
 * the whole condition FAILED.
 */
package com.galmevo.lnkg.parse;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

/**
 * 联动规则中的 if 条件的抽象类, 对应 json 规则中的 "if" 字段内容
 *
 */
public class LnkgRuleIfCondition implements Serializable {
    public static final String KEY_TRIGGER_RELATION = "trigger_relation";
    public static final String KEY_TRIGGER_DURATION = "trigger_duration";
    public static final String KEY_TRIGGERS = "triggers";

    public static final String RELATION_OR = "or";
    public static final String RELATION_AND = "and";

    private static JsonChecker sJsonChecker = new JsonChecker();
    /**
     * True means "or". It defaults to false ("and") when the key is missing or holds another
     * value.
     */
    private boolean mRelationAny;
    private ArrayList<LnkgRuleTrigDev> mTriggers;
    /** 维持时长(秒) */
    private Integer mTriggerDuration;

    static JsonCompatibleChecker.Result checkJson(JSONObject json, Set<String> supportMids) {
        return sJsonChecker.check(json, supportMids);
    }

    @JSONField(serialize = false)
    public void addTriggers(@NonNull LnkgRuleTrigDev... triggers) {
        // The list is created lazily, so appending works after either construction or setTriggers.
        if (mTriggers == null) {
            mTriggers = new ArrayList<>();
        }
        // Triggers are appended in argument order, and duplicates are not filtered.
        mTriggers.addAll(Arrays.asList(triggers));
    }

    @JSONField(serialize = false)
    public boolean getRelationFlag() {
        return mRelationAny;
    }

    @JSONField(name = KEY_TRIGGER_DURATION)
    public Integer getTriggerDuration() {
        return mTriggerDuration;
    }

    @JSONField(serialize = false)
    public int getTriggerDurationSecond() {
        // For example, a missing duration gives 0 and a stored 30 gives 30.
        return mTriggerDuration == null ? 0 : mTriggerDuration;
    }

    /**
     * Get trigger relation. If there are no or only one trigger device, return {@link LnkgRuleIfCondition#RELATION_AND}.
     *
     * @see LnkgRuleIfCondition#RELATION_AND
     * @see LnkgRuleIfCondition#RELATION_OR
     *
     * @return Trigger relation.
     */
    @JSONField(name = KEY_TRIGGER_RELATION)
    public String getTriggerRelation() {
        // With 0 or 1 triggers the result is "and" whatever the flag says. With 2 triggers and the
        // flag set, the result is "or".
        if (!SysUtils.Arrays.isEmpty(mTriggers) && mTriggers.size() != 1) {
            return mRelationAny ? RELATION_OR : RELATION_AND;
        }
        return RELATION_AND;
    }

    @JSONField(name = KEY_TRIGGERS)
    public ArrayList<LnkgRuleTrigDev> getTriggers() {
        return mTriggers;
    }

    /**
     * 移除所有触发设备中无效的 sn.
     */
    @JSONField(serialize = false)
    void removeInvalidSn() {
        // Delegates to each trigger and does nothing when the list is null or empty.
        if (!SysUtils.Arrays.isEmpty(mTriggers)) {
            for (LnkgRuleTrigDev trigDev : mTriggers) {
                trigDev.removeInvalidSn();
            }
        }
    }

    @JSONField(name = KEY_TRIGGER_DURATION)
    public void setTriggerDuration(Integer triggerDuration) {
        mTriggerDuration = triggerDuration;
    }

    @JSONField(name = KEY_TRIGGER_RELATION)
    public void setTriggerRelation(String triggerRelation) {
        // The argument must be non-null. A value other than "and" or "or" leaves the flag
        // unchanged.
        if (triggerRelation.equals(RELATION_AND)) {
            mRelationAny = false;
        } else if (triggerRelation.equals(RELATION_OR)) {
            mRelationAny = true;
        }
    }

    @JSONField(name = KEY_TRIGGERS)
    public void setTriggers(ArrayList<LnkgRuleTrigDev> triggers) {
        // Copies the input into a new list, so the caller's list is not shared. The argument must
        // be non-null.
        mTriggers = new ArrayList<>();
        mTriggers.addAll(triggers);
    }

    private static class JsonChecker extends JsonCompatibleChecker {

        JsonChecker() {
            Collections.addAll(mKeys,
                    KEY_TRIGGER_RELATION,
                    KEY_TRIGGER_DURATION,
                    KEY_TRIGGERS);
        }

        @Override
        protected Result check(JSONObject json, Set<String> supportMids) {
            // Any base result other than PERFECT is collapsed to FAILED, so partial results are
            // never passed on.
            if (super.check(json, supportMids) != Result.PERFECT) {
                return Result.FAILED;
            }

            JSONArray triggers = json.getJSONArray(KEY_TRIGGERS);
            // A missing "triggers" array passes. Otherwise checking stops at the first trigger
            // that is not PERFECT.
            if (triggers != null) {
                for (int i = 0; i < triggers.size(); ++i) {
                    if (LnkgRuleTrigDev.checkJson(triggers.getJSONObject(i), supportMids)
                            != Result.PERFECT) {
                        return Result.FAILED;
                    }
                }
            }

            return Result.PERFECT;
        }
    }

}
