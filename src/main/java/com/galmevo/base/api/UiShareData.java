package com.galmevo.base.api;

import com.galmevo.theme.WuThemeManager;
import com.galmevo.wukit.ShareData;

/**
 * The kit's shared data plus the managers of the UI layer.
 */
public class UiShareData extends ShareData {
    /**
     * The theme manager that pages and views read their themed colours and drawables from.
     */
    public static WuThemeManager sThemeManager = WuThemeManager.getManager();
}
