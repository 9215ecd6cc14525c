/*
 * Carries the power-on restore setting. All three fields are primitives, so the shallow clone is a
 * full copy, and only enable and type can be written.
 */
package com.galmevo.ledelight.data;

/**
 * 断电恢复配置: 打开时上电后恢复断电前的状态 (type 3), 否则上电即开灯 (type 1)。
 */
public class LedeLightOnStat implements Cloneable {
    public boolean mValid;
    public boolean mEnable;
    public byte mType;

    public static String[] memberSequence() {
        return new String[]{"mValid", "mEnable", "mType"};
    }

    @Override
    public LedeLightOnStat clone() throws CloneNotSupportedException {
        return (LedeLightOnStat) super.clone();
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setType(byte type) {
        mType = type;
    }
}
