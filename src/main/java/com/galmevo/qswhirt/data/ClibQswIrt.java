/*
 * Holds one IR device record as plain public fields: validity, device, category and IR ids, name,
 * brand, five support flags and an array of extension keys. memberSequence gives the field names
 * as strings in a fixed order, and clone copies the key array element by element so a copy can be
 * edited without touching the original.
 */
package com.galmevo.qswhirt.data;

public class ClibQswIrt implements Cloneable {
    public boolean mValid;
    public byte mDevId;
    public byte mCategoryId;
    public int mDevIrtId;
    public String mName;
    public String mBrand;

    public byte mSupportSleep;
    public byte mSupportDisplay;
    public byte mSupportForce;
    public byte mSupportEco;
    public byte mSupportHeatType;

    public ClibQswIrtExtKey[] mExtKeys;


    /**
     * The names are plain strings, so renaming or adding a field needs a matching change here or
     * the two fall out of step.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mValid",
                "mDevId",
                "mCategoryId",
                "mDevIrtId",
                "mName",
                "mBrand",
                "mSupportSleep",
                "mSupportDisplay",
                "mSupportForce",
                "mSupportEco",
                "mSupportHeatType",
                "mExtKeys"
        };
    }

    /**
     * 重写clone函数：默认的Object.clone()不能完成对数组类型数据的值复制
     */
    @Override
    public ClibQswIrt clone () throws CloneNotSupportedException {
        // Object.clone copies fields only, leaving both objects sharing one mExtKeys array.
        ClibQswIrt irt = (ClibQswIrt)super.clone();
        if (mExtKeys != null) {
            irt.mExtKeys = new ClibQswIrtExtKey[mExtKeys.length];
            for (int i = 0; i < mExtKeys.length; i++) {
                // Each key is cloned into a new array; a null element would throw
                // NullPointerException here.
                irt.mExtKeys[i] = mExtKeys[i].clone();
            }
        }
        return irt;
    }

    public boolean isValid() {
        return mValid;
    }

    public byte getDevId() {
        return mDevId;
    }

    public byte getCategoryId() {
        return mCategoryId;
    }

    public int getDevIrtId() {
        return mDevIrtId;
    }

    public String getName() {
        // A null name reads as an empty string, while getBrand below returns null as is.
        return mName == null ? "" : mName;
    }

    public String getBrand() {
        return mBrand;
    }

    public ClibQswIrtExtKey[] getExtKeys() {
        return mExtKeys;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public void setDevId(byte devId) {
        mDevId = devId;
    }

    public void setCategoryId(byte categoryId) {
        mCategoryId = categoryId;
    }

    public void setDevIrtId(int devIrtId) {
        mDevIrtId = devIrtId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public void setExtKeys(ClibQswIrtExtKey[] extKeys) {
        this.mExtKeys = extKeys;
    }

    /**
     * Only the value 2 counts as supported; 0, 1 or any other value gives false.
     */
    public static boolean isSupportStat(byte support) {
        return support == 2;
    }

}
