package com.galmevo.commonaircon.data;

/**
 * A key of an IR remote: valid, key id and name. Filled by the native library in memberSequence() order.
 */
public class ClibCmacIrKey implements Cloneable {
    public boolean mValid;
    public short mId;
    public String mKeyName;

    public static String[] memberSequence() {
        return new String[]{"mValid", "mId", "mKeyName"};
    }

    public boolean isValid() {
        return mValid;
    }

    public short getId() {
        return mId;
    }

    @Override
    public ClibCmacIrKey clone() throws CloneNotSupportedException {
        return (ClibCmacIrKey) super.clone();
    }
}
