/*
 * Maps native-library event codes to other codes, but only for codes inside the ranges this mapper
 * was given. mapEvent checks the code against every registered range and passes it to the
 * subclass's doMapEvent only on a match; otherwise it returns -2. Error values go through
 * mapError, which hands them to KitRs by default. Two mappers are equal when their names are
 * equal. The constants split the code space into fixed blocks that callers can pass as range
 * bounds.
 */
package com.galmevo.wukit.event;

import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;

public abstract class BaseClibEventMapper {

    private String mName;
    /**
     * A code is cared for if any range here contains it; with the list empty, mapEvent returns -2
     * for every code.
     */
    private ArrayList<IntRange> mEventRange = new ArrayList<IntRange>();

    public BaseClibEventMapper(String name) {
        mName = name;
    }

    public BaseClibEventMapper(String name, int start, int end) {
        mName = name;
        mEventRange.add(new IntRange(start, end));
    }

    /**
     * Skips a range that IntRange.isSameRange reports as already present, so repeated registration
     * stores it once; overlapping but unequal ranges are still added.
     */
    public void addEventRange(int start, int end) {
        for (IntRange item : mEventRange) {
            if (item.isSameRange(start, end)) {
                return;
            }
        }
        mEventRange.add(new IntRange(start, end));
    }

    /**
     * Equality uses only the name, so two mappers with different ranges but the same name are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        if (!(o instanceof BaseClibEventMapper))
            return false;
        BaseClibEventMapper other = (BaseClibEventMapper) o;
        return mName.equals(other.name());
    }

    /**
     * Linear scan that stops at the first range containing the code.
     */
    public boolean isCareEvent(int clibEvent) {
        for (IntRange range : mEventRange) {
            if (range.isInRange(clibEvent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached through mapEvent only after isCareEvent has accepted the code.
     */
    public abstract int doMapEvent(int clibEvent, int error);

    /**
     * The event code is not used by default; only the error value is translated by
     * KitRs.clibErrorMap.
     */
    public int mapError(int clibEvent, int error) {
        return KitRs.clibErrorMap(error);
    }

    /**
     * For a mapper built with (PE_BEGIN, PE_END), a code such as 150, below 200, gets -2 without
     * doMapEvent being called.
     */
    public int mapEvent(int clibEvent, int errno) {
        if (isCareEvent(clibEvent)) {
            return doMapEvent(clibEvent, errno);
        }
        // event is outside every range this mapper cares about
        return -2;
    }

    public String name() {
        return mName;
    }

    /**
     * Most blocks are 100 codes wide, from N00 to N99; CME runs from 500 to 699, 200 codes, and
     * CUS starts apart from the rest at 10000.
     */
    public static final int UE_BEGIN                = 0;
    public static final int UE_END                  = 99;

    public static final int KIT_DEV_UPGRADE_BEGIN   = 100;
    public static final int KIT_DEV_UPGRADE_END     = 199;

    public static final int PE_BEGIN    = 200;
    public static final int PE_END      = 299;

    public static final int SC_EVENT_BEGIN = 300;
    public static final int SC_EVENT_END   = 399;

    public static final int HRE_BEGIN   = 400;
    public static final int HRE_END     = 499;

    public static final int CME_BEGIN   = 500;
    public static final int CME_END     = 699;

    public static final int LKE_BEGIN   = 700;
    public static final int LKE_END     = 799;

    public static final int WK_CODE_MATCH_BEGIN = 800;
    public static final int WK_CODE_MATCH_END = 899;

    public static final int WK_KEY_LEARN_BEGIN  = 900;
    public static final int WK_KEY_LEARN_END    = 999;

    public static final int ALARM_EVENT_BEGIN = 1000;
    public static final int ALARM_EVENT_END   = 1099;

    public static final int HLCK_EVENT_BEGIN = 1100;
    public static final int HLCK_EVENT_END   = 1199;

    public static final int CME_DICT_BEGIN = 1200;
    public static final int CME_DICT_EVENT_END   = 1299;

    public static final int YT_EVENT_BEGIN = 1300;
    public static final int YT_EVENT_END   = 1399;

    public static final int CSAE_BEGIN   = 1400;
    public static final int CSAE_END     = 1499;

    public static final int CAMR_EVENT_BEGIN   = 1500;
    public static final int CAMR_EVENT_END     = 1599;

    public static final int MCB_WK_EVENT_BEGIN   = 1600;
    public static final int MCB_WK_EVENT_END     = 1699;

    public static final int COM_UE_BEGIN      = 1700;
    public static final int COM_UE_END        = 1799;

    public static final int CMAC_MATCH_EVENT_BEGIN = 1800;
    public static final int CMAC_MATCH_EVENT_END   = 1899;

    public static final int MCB_IRT_EVENT_BEGIN  = 1900;
    public static final int MCB_IRT_EVENT_END    = 1999;

    public static final int PRIV_EVENT_BEGIN  = 2000;
    public static final int PRIV_EVENT_END    = 2099;

    public static final int SMS_EVENT_BEGIN  = 2100;
    public static final int SMS_EVENT_END    = 2199;

    public static final int CUS_BEGIN       =   10000;
    public static final int CUS_END         =   10099;

}
