package com.galmevo.wukit.storage.helper;

import com.galmevo.wukit.tools.LanguageManager;

/**
 * The user's app settings: theme, temperature unit, language and feedback switches.
 */
public class UserConfigHelper extends AbsConfigHelper {
    private static final String CONFIG_FILE_NAME = "user.wukit";

    private static final String KEY_APP_THEME = "app_theme";
    private static final String KEY_TEMP_UNIT = "temp_unit";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_VIBRATE_ENABLE = "vibrate_enable";
    private static final String KEY_VOICE_ENABLE = "voice_enable";
    private static final String KEY_DETECT_ENABLE = "detect_enable";
    private static final String KEY_NOTIFY_DAILY_ENABLE = "notify_daily_enable";
    private static final String KEY_ORG_NAME_ENABLE = "org_name_enable";

    /**
     * Temperature unit shown to the user; Celsius until one is chosen.
     */
    public enum TempUnit {
        TEMP_UNIT_CEN,
        TEMP_UNIT_FAH,
        TEMP_UNIT_NONE
    }

    public UserConfigHelper() {
        super(CONFIG_FILE_NAME);
    }

    /**
     * The chosen theme's ordinal; -1 (follow the system) when not set.
     */
    public int getAppTheme() {
        return mSharedPrfHelper.take(KEY_APP_THEME, -1);
    }

    public void setAppTheme(int theme) {
        mSharedPrfHelper.save(KEY_APP_THEME, theme);
    }

    public TempUnit getTempUnit() {
        String name = mSharedPrfHelper.take(KEY_TEMP_UNIT, TempUnit.TEMP_UNIT_CEN.name());
        for (TempUnit unit : TempUnit.values()) {
            if (unit.name().equals(name)) {
                return unit;
            }
        }
        return TempUnit.TEMP_UNIT_NONE;
    }

    public void setTempUnit(TempUnit unit) {
        mSharedPrfHelper.save(KEY_TEMP_UNIT, unit.name());
    }

    /**
     * The language the user chose, null when none.
     */
    public LanguageManager.LanguageId getLanguage() {
        String name = mSharedPrfHelper.take(KEY_LANGUAGE, "");
        for (LanguageManager.LanguageId id : LanguageManager.LanguageId.values()) {
            if (id.name().equals(name)) {
                return id;
            }
        }
        return null;
    }

    /**
     * Saves the language the user chose.
     */
    public void setLanguage(LanguageManager.LanguageId language) {
        mSharedPrfHelper.save(KEY_LANGUAGE, language.name());
    }

    /**
     * Vibration feedback, on when not set.
     */
    public boolean getVibrateEnable() {
        return mSharedPrfHelper.take(KEY_VIBRATE_ENABLE, true);
    }

    public void setVibrateEnable(boolean enable) {
        mSharedPrfHelper.save(KEY_VIBRATE_ENABLE, enable);
    }

    /**
     * Sound feedback, on when not set.
     */
    public boolean getVoiceEnable() {
        return mSharedPrfHelper.take(KEY_VOICE_ENABLE, true);
    }

    public void setVoiceEnable(boolean enable) {
        mSharedPrfHelper.save(KEY_VOICE_ENABLE, enable);
    }

    /**
     * Network detection (device debugging), off when not set.
     */
    public boolean getDetectEnable() {
        return mSharedPrfHelper.take(KEY_DETECT_ENABLE, false);
    }

    public void setDetectEnable(boolean enable) {
        mSharedPrfHelper.save(KEY_DETECT_ENABLE, enable);
    }

    /**
     * Daily notification, on when not set.
     */
    public boolean getNotifyDailyEnable() {
        return mSharedPrfHelper.take(KEY_NOTIFY_DAILY_ENABLE, true);
    }

    public void setNotifyDailyEnable(boolean enable) {
        mSharedPrfHelper.save(KEY_NOTIFY_DAILY_ENABLE, enable);
    }

    /**
     * Whether a device's earlier name is offered again when it is configured, on when not set.
     */
    public boolean getOrgNameEnable() {
        return mSharedPrfHelper.take(KEY_ORG_NAME_ENABLE, true);
    }
}
