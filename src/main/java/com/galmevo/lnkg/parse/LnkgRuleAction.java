package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;

/**
 * One entry of a rule's "then" array: a device to run ({@link LnkgRuleExecDev}), a pause
 * ({@link LnkgDelay}) or scenes to run ({@link LnkgScene}).
 */
public abstract class LnkgRuleAction implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    /**
     * Maps one "then" entry to its action type by its keys; null for null input.
     */
    static LnkgRuleAction parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        if (json.containsKey(LnkgDelay.KEY_DELAY)) {
            return json.toJavaObject(LnkgDelay.class);
        }
        if (json.containsKey(LnkgScene.KEY_SCENE)) {
            return json.toJavaObject(LnkgScene.class);
        }
        return json.toJavaObject(LnkgRuleExecDev.class);
    }
}
