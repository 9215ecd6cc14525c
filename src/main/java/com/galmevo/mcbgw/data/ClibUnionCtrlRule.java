package com.galmevo.mcbgw.data;

/**
 * 网关联动控制规则：一组同开同关的设备。
 */
public class ClibUnionCtrlRule implements Cloneable {
    /** 规则ID */
    public byte mRuleId;
    /** 规则中的设备 */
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
