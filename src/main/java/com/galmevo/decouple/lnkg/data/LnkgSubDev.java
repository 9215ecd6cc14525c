package com.galmevo.decouple.lnkg.data;

import android.support.annotation.DrawableRes;

/**
 * A sub-device (such as an air conditioner behind a controller) that a linkage action can pick.
 */
public class LnkgSubDev {
    public int mId;
    public String mName;
    @DrawableRes
    public int mIconRid;
}
