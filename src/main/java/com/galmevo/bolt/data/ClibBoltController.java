package com.galmevo.bolt.data;

/**
 * Local data: a lock controller (remote key), sent by {@link com.galmevo.bolt.dev.McbBoltSlave#ctrlController}.
 */
public class ClibBoltController implements Cloneable {
    /** Controller id */
    public byte mId;
    /** Controller name */
    public String mName;

    public static String[] memberSequence() {
        return new String[] {"mId", "mName"};
    }

    @Override
    public ClibBoltController clone() throws CloneNotSupportedException {
        return (ClibBoltController) super.clone();
    }
}
