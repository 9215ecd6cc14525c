/*
 * One light's current state: power, mode, action, and the colour and white values. isRgbMode reads
 * only the action, and setColor keeps only the low 24 bits.
 */
package com.galmevo.ledelight.data;

/**
 * 幻彩灯状态. action 0 是彩光 (rgb) 调节, 1 是白光 (wc) 调节; modeId 0 是直接调节, 其他是情景。
 * 亮度, 色温都是 0-100。
 */
public class LedeLightStat implements Cloneable {
    public boolean mOnoff;
    public int mModeId;
    public int mAction;
    /** rgb 颜色 0xRRGGBB */
    public int mColor;
    /** 彩光亮度 */
    public int mColorL;
    /** 色温 0 暖 - 100 冷 */
    public int mCold;
    /** 白光亮度 */
    public int mColdL;

    /**
     * Names every field in declaration order.
     */
    public static String[] memberSequence() {
        return new String[]{"mOnoff", "mModeId", "mAction", "mColor", "mColorL", "mCold", "mColdL"};
    }

    @Override
    public LedeLightStat clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow copy is complete; LedeL5Stat inherits this
        // clone.
        return (LedeLightStat) super.clone();
    }

    public boolean isOnoff() {
        return mOnoff;
    }

    public void setOnoff(boolean onoff) {
        mOnoff = onoff;
    }

    public int getModeId() {
        return mModeId;
    }

    public void setModeId(int modeId) {
        mModeId = modeId;
    }

    public void setAction(int action) {
        mAction = action;
    }

    /** 当前是否彩光调节 */
    public boolean isRgbMode() {
        // Any action other than 0 counts as white-light adjustment.
        return mAction == 0;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        // Drops the top byte; for example, 0xFF112233 is stored as 0x112233.
        mColor = color & 0xFFFFFF;
    }

    public int getColorL() {
        return mColorL;
    }

    public void setColorL(int colorL) {
        mColorL = colorL;
    }

    public int getCold() {
        return mCold;
    }

    public void setCold(int cold) {
        mCold = cold;
    }

    public int getColdL() {
        return mColdL;
    }

    public void setColdL(int coldL) {
        mColdL = coldL;
    }
}
