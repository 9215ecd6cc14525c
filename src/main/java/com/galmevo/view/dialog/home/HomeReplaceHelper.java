/*
 * Maps generic resources to home-theme ones: comm_red becomes the home delete text colour, any
 * other colour becomes the provider's bottom title colour, and comm_loading becomes the home
 * loading drawable.
 */
package com.galmevo.view.dialog.home;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

public class HomeReplaceHelper {

    @ColorRes
    public static int getDelNewColor(@ColorInt int color) {
        if (color == ThemeManager.getColor(R.color.comm_red)) {
            return R.color.bsvw_dialog_home_del_text;
        }
        return BsvwHomeThemeProvider.getProvider().getBottomTitTextColor();
    }

    @DrawableRes
    public static int getLoadingImg(@DrawableRes int drawable) {
        if (drawable == R.drawable.comm_loading) {
            return R.drawable.bsvw_home_dialog_loading;
        }
        return drawable;
    }
}
