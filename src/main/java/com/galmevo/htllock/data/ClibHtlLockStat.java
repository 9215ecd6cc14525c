package com.galmevo.htllock.data;

/**
 * 汇泰龙门锁状态，由底层填充。
 */
public class ClibHtlLockStat implements Cloneable {
    /** 电池电量（百分比） */
    public byte mBattery;
    /** 提示音量，1 - 5 */
    public byte mVolume;
    /** 语音语言，1 - 中文，2 - 英文 */
    public byte mLanguage;

    public static String[] memberSequence() {
        return new String[] { "mBattery", "mVolume", "mLanguage" };
    }

    /** 音量在 1 - 5 之间才有效 */
    public boolean checkVolumeValid() {
        return mVolume >= 1 && mVolume <= 5;
    }

    /** 语言为 1 或 2 才有效 */
    public boolean checkLanguageValid() {
        return mLanguage == 1 || mLanguage == 2;
    }

    @Override
    public ClibHtlLockStat clone() throws CloneNotSupportedException {
        return (ClibHtlLockStat) super.clone();
    }
}
