/*
 * Describes one device: its handle, serial number, three type codes, linkage support and
 * authorization state. makeDigest builds a digest from the type codes alone and leaves every other
 * field at zero. clone is a shallow copy, which suffices because every field is primitive.
 */
package com.galmevo.wukit.data;

public class ClibDevDigest implements Cloneable {
    /**
     * mIsLnkg holds one of these three values; ProbeDevInfo and WifiDevInfo treat only SUPPORT_LA
     * as supported, and any value but SUPPORT_LA_UNKOWN as known.
     */
    public static final int NOT_SUPPORT_LA = -1; // 久联不支持
    public static final int SUPPORT_LA_UNKOWN = 0; // 不知道支持久联
    public static final int SUPPORT_LA = 1; // 久联支持
    private static final byte AUTH_STATE_NONE = 0;
    private static final byte AUTH_STATE_FAIL = 1;

    public int         mHandle;        // 设备句柄
    public long        mSn;            // 设备序列号
    public int         mSubtype;       // 设备品牌
    public int         mExttype;       // 设备型号
    public int         mExtratype;     // 设备子型号
    public int          mIsLnkg;        //是否支持久联
    public byte         mAuthState;

    public static String[] memberSequence() {
        return new String[] { "mHandle", "mSn", "mSubtype", "mExttype", "mExtratype",
                              "mIsLnkg", "mAuthState"};
    }

    @Override
    public ClibDevDigest clone() throws CloneNotSupportedException {
        return (ClibDevDigest) super.clone();
    }

    public int getHandle() {
        return mHandle;
    }

    public long getSn() {
        return mSn;
    }

    public int getSubtype() {
        return mSubtype;
    }

    public int getExttype() {
        return mExttype;
    }

    public int getExtratype() {
        return mExtratype;
    }

    /**
     * True for subtype 0 and for 0xFF, so both values count as no type set yet.
     */
    public boolean isTypeUninitlized() {
        return (mSubtype == 0) || (mSubtype == 0xFF);
    }

    /**
     * A zero mAuthState counts as authorized; a value other than 0 or 1 is neither authorized nor
     * failed.
     */
    public boolean isAuthorized() {
        return mAuthState == AUTH_STATE_NONE;
    }

    public boolean isAuthFailed() {
        return mAuthState == AUTH_STATE_FAIL;
    }

    /**
     * mIsLnkg stays 0 (SUPPORT_LA_UNKOWN) and mAuthState stays 0, so the result reports as
     * authorized.
     */
    public static ClibDevDigest makeDigest(int subtype, int exttype, int extratype) {
        ClibDevDigest digest = new ClibDevDigest();
        digest.mSubtype = subtype;
        digest.mExttype = exttype;
        digest.mExtratype = extratype;
        return digest;
    }
}
