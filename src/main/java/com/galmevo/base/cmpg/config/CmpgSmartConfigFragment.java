package com.galmevo.base.cmpg.config;

import android.support.annotation.NonNull;

import com.galmevo.base.cmpg.config.ui60.CmpgStyle60SmartConfigFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ProbeDevInfo;

/**
 * The smart config page (the style-60 config page).
 */
public class CmpgSmartConfigFragment extends CmpgStyle60SmartConfigFragment {

    /**
     * Adds a new device: opens the probed list when a device can be added directly, else the
     * config page.
     */
    public static void showThisPage(@NonNull BaseFragment from) {
        for (ProbeDevInfo info : ShareData.sDataManager.getProbeInfo()) {
            if (CmpgProbListFragment.isProbAddDirectDev(info)) {
                CmpgProbListFragment.showThisPage(from.getContext());
                return;
            }
        }
        showThisPageDirect(from);
    }

    /**
     * Opens the config page without the probed list.
     */
    public static void showThisPageDirect(@NonNull BaseFragment from) {
        SimpleActivity.startFragment(from.getContext(), CmpgSmartConfigFragment.class);
    }
}
