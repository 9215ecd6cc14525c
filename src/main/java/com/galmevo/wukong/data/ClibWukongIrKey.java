package com.galmevo.wukong.data;

/**
 * Wukong custom key: a learnt IR key or a snapshot of the air conditioner's state, filled by the
 * native library.
 */
public class ClibWukongIrKey implements Cloneable {
    public byte mId;
    public String mName;
    /** An IR code is learnt */
    public boolean mLearnt;
    /** Snapshot key (records the aircon's current state) */
    public boolean mSnapshot;

    public static String[] memberSequence() {
        return new String[]{"mId", "mName", "mLearnt", "mSnapshot"};
    }

    @Override
    public ClibWukongIrKey clone() throws CloneNotSupportedException {
        return (ClibWukongIrKey) super.clone();
    }

    public byte getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /** A snapshot key needs no learning and always controls directly */
    public boolean isLearntKey() {
        return mLearnt || mSnapshot;
    }

    public boolean isSnapShortcutKey() {
        return mSnapshot;
    }
}
