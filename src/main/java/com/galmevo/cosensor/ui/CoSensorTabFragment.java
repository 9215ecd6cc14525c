package com.galmevo.cosensor.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.hmsensor.ui.HmSensorTabFragment;

/**
 * 一氧化碳检测仪的Tab页面：控制面板、历史记录、设置。
 */
public class CoSensorTabFragment extends HmSensorTabFragment {

    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        showPage(context, CoSensorTabFragment.class, devHandle, isShowHistoryTab);
    }
}
