package com.galmevo.ch2o.data;

/**
 * 甲醛检测仪数据：当前状态与浓度曲线。
 */
public class ClibCh2oInfo implements Cloneable {
    /** 当前状态 */
    public ClibCh2oStat mStat;
    /** 浓度曲线 */
    public ClibCh2oHisItem[] mItems;

    public static String[] memberSequence() {
        return new String[] { "mStat", "mItems" };
    }

    @Override
    public ClibCh2oInfo clone() throws CloneNotSupportedException {
        ClibCh2oInfo info = (ClibCh2oInfo) super.clone();
        info.mStat = (mStat == null) ? null : mStat.clone();
        if (mItems != null) {
            info.mItems = mItems.clone();
            for (int i = 0; i < mItems.length; i++) {
                info.mItems[i] = (mItems[i] == null) ? null : mItems[i].clone();
            }
        }
        return info;
    }
}
