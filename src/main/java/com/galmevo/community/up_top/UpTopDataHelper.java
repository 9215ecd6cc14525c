package com.galmevo.community.up_top;

import com.galmevo.wukit.storage.helper.AbsConfigHelper;

/**
 * <p>置顶（最近使用）记录.</p>
 * Keeps, per home, a weight for each item the user opened (labels, light groups ...), named by
 * its identify id. The item opened last has the highest weight; an item never opened has 0.
 */
public final class UpTopDataHelper extends AbsConfigHelper {
    private static final String KEY_FILE_NAME = "cmnty_up_top";
    /** Key of an item's weight: home id and identify id. */
    private static final String KEY_WEIGHT_FORMAT = "w_%d_%s";
    /** Key of the highest weight given in a home. */
    private static final String KEY_MAX_FORMAT = "max_%d";

    private static volatile UpTopDataHelper sHelper;

    private UpTopDataHelper() {
        super(KEY_FILE_NAME);
    }

    public static UpTopDataHelper getHelper() {
        if (sHelper == null) {
            synchronized (UpTopDataHelper.class) {
                if (sHelper == null) {
                    sHelper = new UpTopDataHelper();
                }
            }
        }
        return sHelper;
    }

    private static String weightKey(int cmntyId, String identifyId) {
        return String.format(KEY_WEIGHT_FORMAT, cmntyId, identifyId);
    }

    /**
     * @return the item's weight in the home, 0 when it was never opened
     */
    public int getWeight(int cmntyId, String identifyId) {
        return mSharedPrfHelper.take(weightKey(cmntyId, identifyId), 0);
    }

    /**
     * Puts the item above all others of the home.
     */
    public synchronized void configUpToTop(int cmntyId, String identifyId) {
        String maxKey = String.format(KEY_MAX_FORMAT, cmntyId);
        int weight = mSharedPrfHelper.take(maxKey, 0) + 1;
        mSharedPrfHelper.save(maxKey, weight);
        mSharedPrfHelper.save(weightKey(cmntyId, identifyId), weight);
    }

    /**
     * Forgets the item, as when it was deleted.
     */
    public void removeUpToTop(int cmntyId, String identifyId) {
        mSharedPrfHelper.remove(weightKey(cmntyId, identifyId));
    }
}
