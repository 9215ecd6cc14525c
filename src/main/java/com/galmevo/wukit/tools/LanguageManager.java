package com.galmevo.wukit.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's display language: the one the user saved (ShareData.sUserConfigHelper), else the
 * system's when the app supports it, else English.
 * <p>
 * The application applies it at start with switchLanguage(context, getCurLanguage()); associators
 * are told of that first switch with isInited false, and of every later one (a user's choice)
 * with true.
 */
public class LanguageManager {

    public enum LanguageId {
        LANG_ZH(Locale.SIMPLIFIED_CHINESE),
        LANG_EN(Locale.ENGLISH),
        LANG_FR(Locale.FRENCH);

        private final Locale mLocale;

        LanguageId(Locale locale) {
            mLocale = locale;
        }
    }

    /**
     * Told of every language switch.
     */
    public interface LangAssociator {
        /**
         * @param newId    the language switched to
         * @param isInited false for the switch that applies the language at start
         */
        void switchLanguage(LanguageId newId, boolean isInited);
    }

    private static volatile LanguageManager sInstance;

    private final List<LangAssociator> mAssociators = new CopyOnWriteArrayList<>();
    private LanguageId mCurLanguage;
    private boolean mInited;

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        if (sInstance == null) {
            synchronized (LanguageManager.class) {
                if (sInstance == null) {
                    sInstance = new LanguageManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized LanguageId getCurLanguage() {
        if (mCurLanguage == null) {
            LanguageId saved = ShareData.sUserConfigHelper.getLanguage();
            mCurLanguage = saved != null ? saved : fromLocale(Locale.getDefault());
        }
        return mCurLanguage;
    }

    public Locale getCurLocale() {
        return getCurLanguage().mLocale;
    }

    public boolean currentSameLanguage(LanguageId id) {
        return getCurLanguage() == id;
    }

    /**
     * The languages the app can be shown in.
     */
    public ArrayList<LanguageId> getSupportLanguages() {
        return new ArrayList<>(Arrays.asList(LanguageId.values()));
    }

    /**
     * The language code, e.g. "zh" or "en".
     */
    public String getLangString(LanguageId id) {
        return id.mLocale.getLanguage();
    }

    public void registerAssociator(LangAssociator associator) {
        if (associator != null && !mAssociators.contains(associator)) {
            mAssociators.add(associator);
        }
    }

    /**
     * Shows the app in the language from now on (saving it is the caller's part) and tells the
     * associators.
     */
    public void switchLanguage(Context context, LanguageId id) {
        boolean isInited;
        synchronized (this) {
            mCurLanguage = id;
            isInited = mInited;
            mInited = true;
        }
        Locale.setDefault(id.mLocale);
        applyLocale(context.getResources(), id.mLocale);
        applyLocale(context.getApplicationContext().getResources(), id.mLocale);
        Log.Tools.i("Switch language to %s, inited = %s.", id, isInited);
        for (LangAssociator associator : mAssociators) {
            associator.switchLanguage(id, isInited);
        }
    }

    private static void applyLocale(Resources res, Locale locale) {
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static LanguageId fromLocale(Locale locale) {
        for (LanguageId id : LanguageId.values()) {
            if (id.mLocale.getLanguage().equals(locale.getLanguage())) {
                return id;
            }
        }
        return LanguageId.LANG_EN;
    }
}
