package com.galmevo.mcbbldirt.data;

/**
 * Brand list of a remote category, as the library gives it (McbBldIrtInfo.jniGetBrandList).
 */
public class ClibBldIrtBrands {
    /** Brand names */
    public String[] mBrands;

    public static String[] memberSequence() {
        return new String[]{"mBrands"};
    }
}
