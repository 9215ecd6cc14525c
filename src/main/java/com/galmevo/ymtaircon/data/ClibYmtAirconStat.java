package com.galmevo.ymtaircon.data;

import com.galmevo.kxmaircon.data.ClibKxmAirconStat;

/**
 * The state of this aircon: the common aircon state plus child lock and the fresh-air readings
 * (PM2.5, VOC, filter).
 */
public class ClibYmtAirconStat extends ClibKxmAirconStat {
    /** Child lock */
    public boolean mChildLock;
    /** Room PM2.5 */
    public short mRoomPm25;
    /** Set PM2.5 */
    public short mSettingPm25;
    /** VOC */
    public short mVocValue;
    /** The filter needs cleaning */
    public boolean mFilterClean;

    public static String[] memberSequence() {
        return new String[] {
                "mOnoff", "mWorkMode", "mSetTemp", "mRoomTemp", "mFanSpeed", "mEnergyCons",
                "mChildLock", "mRoomPm25", "mSettingPm25", "mVocValue", "mFilterClean"
        };
    }

    @Override
    protected ClibYmtAirconStat clone() throws CloneNotSupportedException {
        return (ClibYmtAirconStat) super.clone();
    }

    public boolean isChildLock() {
        return mChildLock;
    }

    public short getRoomPm25() {
        return mRoomPm25;
    }

    public short getSettingPm25() {
        return mSettingPm25;
    }

    public void setSettingPm25(short settingPm25) {
        mSettingPm25 = settingPm25;
    }

    public short getVocValue() {
        return mVocValue;
    }

    public boolean isFilterClean() {
        return mFilterClean;
    }
}
