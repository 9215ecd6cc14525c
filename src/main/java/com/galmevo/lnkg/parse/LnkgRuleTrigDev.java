/*
 * Represents a trigger (condition) device in a linkage rule. It adds an and/or relation among the
 * device's selected sns to the inherited device fields. The relation is written out only when the
 * inherited isSeltMulDevSns() returns true, and is null otherwise. The static checker lists the
 * keys accepted in a trigger JSON object.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collections;
import java.util.Set;

/**
 * 联动规则中的触发设备(条件设备)的抽象类，继承{@link LnkgRuleDev}，在此基础上增加 trigger_relation 字段。
 *
 */
public class LnkgRuleTrigDev extends LnkgRuleDev {

    public static final String KEY_TRIGGER_RELATION = "trigger_relation";

    public static final String RELATION_OR = "or";
    public static final String RELATION_AND = "and";

    private static JsonChecker sJsonChecker = new JsonChecker();
    /**
     * True means "or"; false, the default, means "and".
     */
    private boolean mRelationAny;


    static JsonCompatibleChecker.Result checkJson(JSONObject json, Set<String> supportedMids) {
        return sJsonChecker.check(json, supportedMids);
    }

    @JSONField(serialize = false)
    public boolean getRelationFlag() {
        return mRelationAny;
    }

    @JSONField(name = KEY_TRIGGER_RELATION)
    public String getTriggerRelation() {
        // Returns null unless isSeltMulDevSns() is true. When it is true, the flag picks "or" or
        // "and".
        return !isSeltMulDevSns() ? null : (mRelationAny ? RELATION_OR : RELATION_AND);
    }

    @JSONField(name = KEY_TRIGGER_RELATION)
    public void setTriggerRelation(String trigerRelation) {
        // The argument must be non-null. Unrecognised values keep the previous flag.
        if (trigerRelation.equals(RELATION_AND)) {
            mRelationAny = false;
        } else if (trigerRelation.equals(RELATION_OR)) {
            mRelationAny = true;
        }
    }

    private static class JsonChecker extends JsonCompatibleChecker {

        JsonChecker() {
            // Adds the accepted key names to the inherited mKeys collection.
            Collections.addAll(mKeys,
                    KEY_TRIGGER_RELATION,
                    "device", "configs", "sn",
                    "protocol_version");
        }
    }

}
