package com.galmevo.nativestub;

import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacIrtBrands;
import com.galmevo.commonaircon.data.ClibCmacIrtMatchItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the infrared code library's brand and match natives of
 * CommAirconModule (not the real library). Its library knows two brands, "Brand" and "Other";
 * matching a brand takes one step with one code to try (101): on the power key (1) for "Brand",
 * on key 8 (a volume key) for "Other". A query and a match start are printed and answered (1735,
 * 1736) after a round trip.
 */
@Implements(CommAirconModule.class)
public class ShadowCommAirconModule {
    private static final int EVENT_BRANDS = 1735;
    private static final int EVENT_MATCH_STEPS = 1736;
    private static final String[] BRANDS = {"Brand", "Other"};
    private static final byte POWER_KEY = 1;
    private static final byte VOLUME_KEY = 8;
    private static final int CODE = 101;
    /** The brand of the last match start. */
    private static String sBrand;

    @Implementation
    protected static int jniCmacQueryBrandList(byte cid) {
        return NativeStub.answered(EVENT_BRANDS, 0, 0, "CommAirconModule.jniCmacQueryBrandList", cid);
    }

    @Implementation
    protected static int jniCmacGetBrandList(String className, ClibCmacIrtBrands brands) {
        brands.mBrands = BRANDS.clone();
        return 0;
    }

    @Implementation
    protected static int jniCmacStartIrtMatch(byte cid, String brand) {
        sBrand = brand;
        return NativeStub.answered(EVENT_MATCH_STEPS, 0, 0, "CommAirconModule.jniCmacStartIrtMatch", cid, brand);
    }

    @Implementation
    protected static ClibCmacIrtMatchItem[] jniCmacGetMatchStep(String className) {
        ClibCmacIrtMatchItem.ClibCmacIrtTryItem code = new ClibCmacIrtMatchItem.ClibCmacIrtTryItem();
        code.mIrId = CODE;
        ClibCmacIrtMatchItem step = new ClibCmacIrtMatchItem();
        step.mMatchId = 1;
        step.mKeyId = BRANDS[1].equals(sBrand) ? VOLUME_KEY : POWER_KEY;
        step.mTryItems = new ClibCmacIrtMatchItem.ClibCmacIrtTryItem[] {code};
        return new ClibCmacIrtMatchItem[] {step};
    }
}
