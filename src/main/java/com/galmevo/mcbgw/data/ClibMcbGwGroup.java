package com.galmevo.mcbgw.data;

/**
 * 网关中的一个设备分组（如灯组），按类型由{@link com.galmevo.mcbgw.dev.McbGroupDevGenerator}生成设备。
 */
public class ClibMcbGwGroup implements Cloneable {
    /** 分组ID，0表示新建 */
    public byte mId;
    /** 分组类型 */
    public byte mType;
    /** 分组名称 */
    public String mName;
    /** 组内子设备序列号 */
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
