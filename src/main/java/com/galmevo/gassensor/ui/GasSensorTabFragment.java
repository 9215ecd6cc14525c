package com.galmevo.gassensor.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.hmsensor.ui.HmSensorTabFragment;

/**
 * 燃气传感器的Tab页面：控制面板、历史记录、设置。
 */
public class GasSensorTabFragment extends HmSensorTabFragment {

    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        showPage(context, GasSensorTabFragment.class, devHandle, isShowHistoryTab);
    }
}
