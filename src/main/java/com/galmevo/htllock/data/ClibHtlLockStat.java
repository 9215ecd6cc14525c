package com.galmevo.htllock.data;

/**
 * HTL lock state, filled by the library.
 */
public class ClibHtlLockStat implements Cloneable {
    /** Battery level (percent) */
    public byte mBattery;
    /** Prompt volume, 1 - 5 */
    public byte mVolume;
    /** Voice language: 1 Chinese, 2 English */
    public byte mLanguage;

    public static String[] memberSequence() {
        return new String[] { "mBattery", "mVolume", "mLanguage" };
    }

    /** The volume is valid only from 1 to 5 */
    public boolean checkVolumeValid() {
        return mVolume >= 1 && mVolume <= 5;
    }

    /** The language is valid only when 1 or 2 */
    public boolean checkLanguageValid() {
        return mLanguage == 1 || mLanguage == 2;
    }

    @Override
    public ClibHtlLockStat clone() throws CloneNotSupportedException {
        return (ClibHtlLockStat) super.clone();
    }
}
