package com.galmevo.wukit.storage.helper;

/**
 * Settings kept from earlier app versions, read when they are carried over.
 */
public final class CompatConfigHelper extends AbsConfigHelper {
    private static final String CONFIG_FILE_NAME = "compat.wukit";

    private static final String KEY_HIS_STORE_TERM = "his_store_term";
    private static final String KEY_SHOW_SPLASH_GUIDE = "show_splash_guide";

    private static volatile CompatConfigHelper sHelper;

    private CompatConfigHelper() {
        super(CONFIG_FILE_NAME);
    }

    public static CompatConfigHelper getHelper() {
        if (sHelper == null) {
            synchronized (CompatConfigHelper.class) {
                if (sHelper == null) {
                    sHelper = new CompatConfigHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * Days that history records are kept, 30 when not set.
     */
    public int getHisStoreTerm() {
        return mSharedPrfHelper.take(KEY_HIS_STORE_TERM, AppConfigHelper.DEF_HISTORY_RECORD_TERM);
    }

    /**
     * Whether the splash guide may show, true when not set.
     */
    public boolean isShowSplashGuide() {
        return mSharedPrfHelper.take(KEY_SHOW_SPLASH_GUIDE, true);
    }
}
