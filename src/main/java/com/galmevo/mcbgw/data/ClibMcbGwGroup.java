package com.galmevo.mcbgw.data;

/**
 * A device group of the gateway (such as a light group); a {@link com.galmevo.mcbgw.dev.McbGroupDevGenerator} makes its device by type.
 */
public class ClibMcbGwGroup implements Cloneable {
    /** Group id, 0 for a new group */
    public byte mId;
    /** Group type */
    public byte mType;
    /** Group name */
    public String mName;
    /** Sns of the group's sub-devices */
    public long[] mSlaveSn;

    public static String[] memberSequence() {
        return new String[] {"mId", "mType", "mName", "mSlaveSn"};
    }

    public byte getId() {
        return mId;
    }

    public void setId(byte id) {
        mId = id;
    }

    public byte getType() {
        return mType;
    }

    public void setType(byte type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long[] getSlaveSn() {
        return mSlaveSn;
    }

    public void setSlaveSn(long[] slaveSn) {
        mSlaveSn = slaveSn;
    }

    @Override
    public ClibMcbGwGroup clone() throws CloneNotSupportedException {
        ClibMcbGwGroup group = (ClibMcbGwGroup) super.clone();
        group.mSlaveSn = mSlaveSn == null ? null : mSlaveSn.clone();
        return group;
    }
}
