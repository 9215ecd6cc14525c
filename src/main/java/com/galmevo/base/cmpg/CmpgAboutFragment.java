/*
 * The about page, opened through SimpleActivity; it sets its title and fills the version line with
 * the app's version name.
 */
package com.galmevo.base.cmpg;

import android.content.Context;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * The about page: the app's name and its version.
 */
public class CmpgAboutFragment extends BaseFragment {

    public static void showThisPage(Context context) {
        // No extras are passed, so the page depends on no device handle.
        SimpleActivity.startFragment(context, CmpgAboutFragment.class);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_fragment_about);
    }

    @Override
    protected void initView() {
        setTitle(R.string.bsvw_about_about_us);
        TextView version = findViewById(R.id.bsvw_about_version);
        // The version name is formatted into the bsvw_about_version string.
        version.setText(ThemeManager.getString(R.string.bsvw_about_version, BsLogicUtils.Apk.getAppVersionName()));
    }
}
