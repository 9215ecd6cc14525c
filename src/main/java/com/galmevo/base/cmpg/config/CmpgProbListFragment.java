package com.galmevo.base.cmpg.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ProbListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.data.ProbeDevInfo;

/**
 * The list of probed devices that can be added directly (the style-60 list page).
 */
public class CmpgProbListFragment extends CmpgStyle60ProbListFragment {

    public static void showThisPage(@NonNull Context context) {
        SimpleActivity.startFragment(context, CmpgProbListFragment.class);
    }

    /**
     * A probed device can be added directly when it has a serial and a type this app supports.
     */
    public static boolean isProbAddDirectDev(ProbeDevInfo info) {
        return info != null && info.getSn() != 0 && info.isSupport();
    }
}
