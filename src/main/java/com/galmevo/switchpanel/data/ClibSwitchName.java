/*
 * Holds one road's index and name. memberSequence gives the field order, mIndex then mName, and
 * clone is a shallow field copy through Object.clone.
 */
package com.galmevo.switchpanel.data;

/**
 * 开关面板某一路的名字，由底层填写
 */
public class ClibSwitchName implements Cloneable {
    /** 路序号，从0开始 */
    public byte mIndex;
    /** 名字 */
    public String mName;

    public static String[] memberSequence() {
        return new String[]{ "mIndex", "mName" };
    }

    @Override
    public ClibSwitchName clone() throws CloneNotSupportedException {
        return (ClibSwitchName) super.clone();
    }
}
