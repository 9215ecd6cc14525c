/*
 * Holds the pause length of a delay action, read from and written to the "delay" JSON key through
 * the annotated getter and setter.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

/**
 * A pause between two actions of a rule: {"delay": n}.
 */
public class LnkgDelay extends LnkgRuleAction {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_DELAY = "delay";

    /**
     * Stays 0 when "delay" is absent, because the setter is then never called.
     */
    private int mDelay;

    @JSONField(name = KEY_DELAY)
    public int getDelay() {
        return mDelay;
    }

    @JSONField(name = KEY_DELAY)
    public void setDelay(int delay) {
        mDelay = delay;
    }
}
