/*
 * Opens the shared sensor tab page for a CO sensor, passing this class to showPage so that this
 * fragment is the one built.
 */
package com.galmevo.cosensor.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.hmsensor.ui.HmSensorTabFragment;

/**
 * CO sensor tab page: control panel, history, settings.
 */
public class CoSensorTabFragment extends HmSensorTabFragment {

    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        showPage(context, CoSensorTabFragment.class, devHandle, isShowHistoryTab);
    }
}
