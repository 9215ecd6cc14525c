package com.galmevo.community.ui.helper;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Helpers of the 6.0 style pages.
 */
public class UI60Helper {

    /**
     * Shares the tab strip's width among the tabs by the length of their text, so a longer title
     * gets a wider tab. Call it after the tabs are added.
     */
    public static void setTabTxtWeight(@NonNull TabLayout tabLayout) {
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount() && i < tabLayout.getTabCount(); i++) {
            View tabView = strip.getChildAt(i);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            CharSequence text = tab == null ? null : tab.getText();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            params.width = 0;
            params.weight = text == null || text.length() == 0 ? 1 : text.length();
            tabView.setLayoutParams(params);
        }
    }
}
