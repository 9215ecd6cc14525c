package com.galmevo.mcbgw.data;

/**
 * A gateway union rule: a set of devices switched on and off together.
 */
public class ClibUnionCtrlRule implements Cloneable {
    /** Rule id */
    public byte mRuleId;
    /** Devices of the rule */
    public ClibUnionCtrlDev[] mDevs;

    public static String[] memberSequence() {
        return new String[] {"mRuleId", "mDevs"};
    }

    @Override
    public ClibUnionCtrlRule clone() throws CloneNotSupportedException {
        ClibUnionCtrlRule rule = (ClibUnionCtrlRule) super.clone();
        if (mDevs != null) {
            rule.mDevs = mDevs.clone();
            for (int i = 0; i < mDevs.length; i++) {
                rule.mDevs[i] = mDevs[i] == null ? null : mDevs[i].clone();
            }
        }
        return rule;
    }
}
