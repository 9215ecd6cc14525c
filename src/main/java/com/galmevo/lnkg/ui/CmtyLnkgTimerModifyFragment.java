package com.galmevo.lnkg.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;

/**
 * Edits a timer rule (rule type 2) held in the linkage cache, the same way custom rules are
 * edited.
 */
public class CmtyLnkgTimerModifyFragment extends CmtyLnkgNormalModifyFragment {

    public static void showThisPage(@NonNull BaseFragment fragment, byte action, long uid) {
        showPage(fragment, CmtyLnkgTimerModifyFragment.class, action, uid);
    }

    @Override
    protected String getPageTitle() {
        return ThemeManager.getString(R.string.lnkg_timer_linkage);
    }
}
