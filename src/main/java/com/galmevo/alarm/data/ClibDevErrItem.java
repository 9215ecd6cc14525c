/*
 * Holds one device error as three ints: an id, a type and a data value. A static member list names
 * the fields in order, and clone makes a plain field copy.
 */
package com.galmevo.alarm.data;

/**
 * One error reported by a device, filled by the native library.
 */
public class ClibDevErrItem implements Cloneable {
    public int mErrId;
    public int mErrType;
    public int mErrData;

    /**
     * Lists the field names in declaration order. The strings are not checked by the compiler, so
     * renaming a field needs the same change here.
     */
    public static String[] memberSequence() {
        return new String[] {"mErrId", "mErrType", "mErrData"};
    }

    @Override
    public ClibDevErrItem clone() throws CloneNotSupportedException {
        // Object.clone copies each field, and all three fields are ints, so the copy shares
        // nothing with the source.
        return (ClibDevErrItem) super.clone();
    }

    public int getErrId() {
        return mErrId;
    }

    public int getErrType() {
        return mErrType;
    }

    public int getErrData() {
        return mErrData;
    }

    @Override
    public String toString() {
        return "ClibDevErrItem{id=" + mErrId + ", type=" + mErrType + ", data=" + mErrData + "}";
    }
}
