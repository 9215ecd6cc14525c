/*
 * Holds one indexed adjustment record whose integer value is kept scaled by 10000, so
 * getAdjustData divides it back (12345 reads as 1.2345), and clone makes a field-by-field copy.
 */
package com.galmevo.mcblightenv.data;

public class ClibLightEnvGp implements Cloneable {

    /** 校正数值的放大倍数 */
    private static final float SCALE_ADJUST_DATA = 10000f;

    public int mIndex;
    public int mAdjustData;

    public static String[] memberSequence() {
        return new String[] {
                "mIndex",
                "mAdjustData",
        };
    }

    @Override
    protected ClibLightEnvGp clone() throws CloneNotSupportedException {
        return (ClibLightEnvGp) super.clone();
    }

    /**
     * 获取索引
     *
     * @return 索引
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * 获取校正数值
     *
     * @return 校正数值
     */
    public float getAdjustData() {
        return mAdjustData / SCALE_ADJUST_DATA;
    }
}
