package com.galmevo.commonaircon.data;

/**
 * The brand names the library knows for one remote category (filled by
 * CommAirconModule.jniCmacGetBrandList after the query of jniCmacQueryBrandList).
 */
public class ClibCmacIrtBrands {
    public String[] mBrands;

    public static String[] memberSequence() {
        return new String[]{"mBrands"};
    }

    public String[] getBrands() {
        return mBrands;
    }
}
