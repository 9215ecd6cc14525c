package com.galmevo.wukong.data;

/**
 * 悟空自定义按键: a learnt IR key or a snapshot of the air conditioner's state, filled by the
 * native library.
 */
public class ClibWukongIrKey implements Cloneable {
    public byte mId;
    public String mName;
    /** 已学习到红外码 */
    public boolean mLearnt;
    /** 快照按键（记录空调当前状态） */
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

    /** 快照按键无需学习，总可直接控制 */
    public boolean isLearntKey() {
        return mLearnt || mSnapshot;
    }

    public boolean isSnapShortcutKey() {
        return mSnapshot;
    }
}
