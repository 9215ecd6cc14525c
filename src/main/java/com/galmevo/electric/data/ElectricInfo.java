package com.galmevo.electric.data;

/**
 * A device's electricity: the present load, the electricity since the last clearing (mTotal)
 * and in the period before it (mLast), and the peak and valley hours (minutes of the day).
 */
public class ElectricInfo implements Cloneable {
    public boolean mIsSupport;
    public boolean mIsSupportPeakValley;
    /** 当前功率, mW */
    public int mCurPower;
    public ClibElecStat mTotal;
    /** 上一个统计周期, null when the device keeps none */
    public ClibElecStat mLast;
    public int mPeakBegin;
    public int mPeakEnd;
    public int mValleyBegin;
    public int mValleyEnd;

    public static String[] memberSequence() {
        return new String[]{"mIsSupport", "mIsSupportPeakValley", "mCurPower", "mTotal", "mLast",
                "mPeakBegin", "mPeakEnd", "mValleyBegin", "mValleyEnd"};
    }

    public boolean isSupport() {
        return mIsSupport;
    }

    public int getCurPower() {
        return mCurPower;
    }

    public boolean isSupportPeakValley() {
        return mIsSupportPeakValley;
    }

    /**
     * For a device type without peak and valley hours, whatever the library reports.
     */
    public void setNotSupportPeakValley(boolean notSupport) {
        mIsSupportPeakValley = !notSupport;
    }

    @Override
    public ElectricInfo clone() throws CloneNotSupportedException {
        ElectricInfo info = (ElectricInfo) super.clone();
        info.mTotal = mTotal == null ? null : mTotal.clone();
        info.mLast = mLast == null ? null : mLast.clone();
        return info;
    }
}
