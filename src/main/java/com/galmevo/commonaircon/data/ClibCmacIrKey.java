package com.galmevo.commonaircon.data;

/**
 * 红外遥控的一个按键：是否有效、按键id和名称。由jni层按memberSequence()的顺序填充。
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
