package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;

/**
 * A time span in which a rule may fire: {"period": [begin, end, ...]} in the order the native
 * library writes it.
 */
public class LnkgEnablePeriod implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    private int[] mPeriod;

    @JSONField(name = "period")
    public int[] getPeriodV1() {
        return mPeriod;
    }

    @JSONField(name = "period")
    public void setPeriodV1(int[] period) {
        mPeriod = period;
    }
}
