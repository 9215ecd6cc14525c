package com.galmevo.mcblightenv.ui.data;

/**
 * 一项读数偏离合适范围的程度。
 */
public class ValueLevel {
    /** 偏离范围边界的百分比，在范围内为 0 */
    public byte mValueLevel;
    /** 0 在范围内，1 偏高，2 偏低 */
    public byte mValueLowHi;
    /** 在总评中的优先级，1 为主要项 */
    public byte mValuePriority;
}
