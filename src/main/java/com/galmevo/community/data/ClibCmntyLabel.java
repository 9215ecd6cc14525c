package com.galmevo.community.data;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>家庭中的一个标签.</p>
 * A label of a home: a name and the serial numbers of the devices put under it. Filled by the
 * native library; a new label made by the page has id 0 until the library gives it one.
 */
public class ClibCmntyLabel {
    public int      mId;        // 标签id
    public String   mName;      // 标签名
    public long[]   mSns;       // 标签下设备的序列号

    public static String[] memberSequence() {
        return new String[] {"mId", "mName", "mSns"};
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSns(long[] sns) {
        mSns = sns;
    }

    /**
     * The serial numbers of the label's devices.
     */
    public List<Long> getDevsSn() {
        List<Long> sns = new ArrayList<>();
        if (mSns != null) {
            for (long sn : mSns) {
                sns.add(sn);
            }
        }
        return sns;
    }

    public boolean containSn(long sn) {
        if (mSns != null) {
            for (long item : mSns) {
                if (item == sn) {
                    return true;
                }
            }
        }
        return false;
    }
}
