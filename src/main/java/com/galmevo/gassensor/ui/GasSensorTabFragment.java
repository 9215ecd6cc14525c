/*
 * Gives the gas sensor its own tab page class on top of HmSensorTabFragment; showThisPage opens it
 * for a device handle, optionally on the history tab.
 */
package com.galmevo.gassensor.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.hmsensor.ui.HmSensorTabFragment;

/**
 * Gas sensor tab page: control panel, history, settings.
 */
public class GasSensorTabFragment extends HmSensorTabFragment {

    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        showPage(context, GasSensorTabFragment.class, devHandle, isShowHistoryTab);
    }
}
