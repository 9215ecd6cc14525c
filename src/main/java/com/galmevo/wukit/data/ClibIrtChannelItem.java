/*
 * One channel item: an id, a short value and a name. clone is shallow; sharing the String is
 * harmless because Java strings are immutable.
 */
package com.galmevo.wukit.data;

public class ClibIrtChannelItem implements Cloneable {
    public byte        mId;
    public short       mValue;
    public String      mName;

    public static String[] memberSequence() {
        return new String[] {"mId", "mValue", "mName"};
    }
    @Override
    protected ClibIrtChannelItem clone() throws CloneNotSupportedException {
        return (ClibIrtChannelItem) super.clone();
    }

    public byte getId() {
        return mId;
    }

    public short getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }

}
