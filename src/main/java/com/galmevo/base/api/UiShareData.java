package com.galmevo.base.api;

import com.galmevo.base.analysis.AnalysisManager;
import com.galmevo.base.cmpg.CmpgManager;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.wukit.ShareData;

/**
 * The kit's shared data plus the managers of the UI layer. Modules replace the factories and
 * managers with their own subclasses when they start.
 */
public class UiShareData extends ShareData {
    /**
     * The theme manager that pages and views read their themed colours and drawables from.
     */
    public static WuThemeManager sThemeManager = WuThemeManager.getManager();
    /**
     * Creates and keeps the UI objects of the devices.
     */
    public static ApiFactory sApiFactory = new ApiFactory();
    /**
     * Opens the app's common pages.
     */
    public static CmpgManager sCmpgManager = new CmpgManager();
    /**
     * The app's private urls and pages; set by the application.
     */
    public static PrivProvider sPrivProvider;
    /**
     * The floating speech ball, when a speech module is present.
     */
    public static SpeechBallManager sSpeechBallManager;
    /**
     * Handles pages opened from a push or a shortcut, when a push module is present.
     */
    public static PushInterface sPushInterface;
    /**
     * Records page and event statistics, when an analysis module is present.
     */
    public static AnalysisManager sAnalysisManager;

    /**
     * Registers the theme styles that the app lets the user choose from.
     */
    public static void setSupportWuThemeStyle(WuThemeStyle... styles) {
        sThemeManager.addSupportThemes(styles);
    }
}
