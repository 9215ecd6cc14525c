package com.galmevo.curtain.data;

import android.support.annotation.NonNull;

/**
 * Curtain state: position, kind and trip limit of one curtain motor. A motor drives either the
 * curtain cloth or the screen (sheer); a curtain and a screen driven as a pair share one non-zero
 * magic.
 */
public class ClibCurtain implements Cloneable {
    /** Opening: 0 left-right ({@code CustomCurtainNewView.CURTAIN_TYPE_LR}), 1 up-down; other values: not set */
    public byte mType;
    /** What the motor drives: 0 the curtain, 1 the screen; other values: not set */
    public byte mProperty;
    /** Position in percent: 0 closed, 100 fully open */
    public byte mPercent;
    /** Pair id shared with the bound curtain or screen; 0 when not bound */
    public int mMagic;
    public boolean mSupportTripLimit;
    public boolean mTripLimitSet;
    public boolean mTripLimitTooShort;
    /** Battery level in percent (battery curtains) */
    public byte mBattery;

    public static String[] memberSequence() {
        return new String[]{"mType", "mProperty", "mPercent", "mMagic", "mSupportTripLimit",
                "mTripLimitSet", "mTripLimitTooShort", "mBattery"};
    }

    public int getPercent() {
        return mPercent;
    }

    public boolean isOpen() {
        return mPercent > 0;
    }

    /** Both the opening and what the motor drives have been set */
    public boolean isTypeDataValid() {
        return (mType == 0 || mType == 1) && (mProperty == 0 || mProperty == 1);
    }

    public boolean isCurtain() {
        return mProperty == 0;
    }

    public boolean isScreen() {
        return mProperty == 1;
    }

    public boolean isSupportTripLimit() {
        return mSupportTripLimit;
    }

    public boolean hasSetTripLimit() {
        return mTripLimitSet;
    }

    public boolean isTripLimitTooShort() {
        return mTripLimitTooShort;
    }

    public int getBattery() {
        return mBattery;
    }

    @Override
    public ClibCurtain clone() throws CloneNotSupportedException {
        return (ClibCurtain) super.clone();
    }

    @NonNull
    @Override
    public String toString() {
        return "ClibCurtain{type=" + mType + ", property=" + mProperty + ", percent=" + mPercent
                + ", magic=" + mMagic + ", tripLimit=" + mSupportTripLimit + "/" + mTripLimitSet
                + "/" + mTripLimitTooShort + ", battery=" + mBattery + "}";
    }
}
