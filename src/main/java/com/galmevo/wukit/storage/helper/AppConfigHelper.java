package com.galmevo.wukit.storage.helper;

/**
 * App-wide settings: app type, the modules' support flags and remembered values.
 */
public class AppConfigHelper extends AbsConfigHelper {
    private static final String CONFIG_FILE_NAME = "app.wukit";

    /** Days that history records are kept when not set */
    static final int DEF_HISTORY_RECORD_TERM = 30;

    private static final String KEY_APP_TYPE = "app_type";
    private static final String KEY_HISTORY_RECORD_TERM = "history_record_term";
    private static final String KEY_LNKG_APP = "lnkg_app";
    private static final String KEY_LNKG_MODULE_SIMPLE = "lnkg_module_simple";
    private static final String KEY_SUPPORT_LNKG_LITE = "support_lnkg_lite";
    private static final String KEY_SUPPORT_SMS = "support_sms";
    private static final String KEY_CHILD_LOCK_SUPPORT = "child_lock_support";
    private static final String KEY_ADVERTISEMENT_ID = "advertisement_id";
    private static final String KEY_SMART_CONFIG_PWD_REMEMBER = "smart_config_pwd_remember";
    /** Followed by the SSID */
    private static final String KEY_SMART_CONFIG_PWD_PREFIX = "smart_config_pwd_";

    public AppConfigHelper() {
        super(CONFIG_FILE_NAME);
    }

    /**
     * The app's type code sent to the servers, "" when not set.
     */
    public String getAppType() {
        return mSharedPrfHelper.take(KEY_APP_TYPE, "");
    }

    public void setAppType(String appType) {
        mSharedPrfHelper.save(KEY_APP_TYPE, appType);
    }

    /**
     * Days that history records are kept.
     */
    public int getHistoryRecordTerm() {
        return mSharedPrfHelper.take(KEY_HISTORY_RECORD_TERM, DEF_HISTORY_RECORD_TERM);
    }

    public void setHistoryRecordTerm(int days) {
        mSharedPrfHelper.save(KEY_HISTORY_RECORD_TERM, days);
    }

    /**
     * Whether this app is the linkage app, false when not set.
     */
    public boolean isLnkgApp() {
        return mSharedPrfHelper.take(KEY_LNKG_APP, false);
    }

    /**
     * Whether the linkage tab shows the simple modules, false when not set.
     */
    public boolean isLnkgModuleSimple() {
        return mSharedPrfHelper.take(KEY_LNKG_MODULE_SIMPLE, false);
    }

    public void setLnkgModuleSimple(boolean simple) {
        mSharedPrfHelper.save(KEY_LNKG_MODULE_SIMPLE, simple);
    }

    public boolean isSupportLnkgLite() {
        return mSharedPrfHelper.take(KEY_SUPPORT_LNKG_LITE, false);
    }

    public void setSupportLnkgLite(boolean support) {
        mSharedPrfHelper.save(KEY_SUPPORT_LNKG_LITE, support);
    }

    public void setSupportSMS(boolean support) {
        mSharedPrfHelper.save(KEY_SUPPORT_SMS, support);
    }

    /**
     * Whether device pages offer the child lock, true unless the app config turns it off.
     */
    public boolean getChildLockSupport() {
        return mSharedPrfHelper.take(KEY_CHILD_LOCK_SUPPORT, true);
    }

    /**
     * The id sent with advertisement requests, "" when not set.
     */
    public String getAdvertisementId() {
        return mSharedPrfHelper.take(KEY_ADVERTISEMENT_ID, "");
    }

    /**
     * Whether smart config remembers the Wi-Fi passwords, false when not set.
     */
    public boolean getSmartConfigPwdRemember() {
        return mSharedPrfHelper.take(KEY_SMART_CONFIG_PWD_REMEMBER, false);
    }

    public void setSmartConfigPwdRemember(boolean remember) {
        mSharedPrfHelper.save(KEY_SMART_CONFIG_PWD_REMEMBER, remember);
    }

    /**
     * The password remembered for the SSID, "" when none.
     */
    public String getSmartConfigPwdSSID(String ssid) {
        return mSharedPrfHelper.take(KEY_SMART_CONFIG_PWD_PREFIX + ssid, "");
    }

    public void setSmartConfigPwdSSID(String ssid, String password) {
        mSharedPrfHelper.save(KEY_SMART_CONFIG_PWD_PREFIX + ssid, password);
    }
}
