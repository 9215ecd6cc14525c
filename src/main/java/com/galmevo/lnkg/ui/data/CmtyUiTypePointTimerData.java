/*
 * Builds a single-time timer entry: the description is the formatted time and the right text is
 * the weekday text built from `week`. A click opens the shared timer page for this time.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeTimerFragment;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyUiTypePointTimerData extends CmtyUiTypeTimerData {
    public int time;
    public int week;

    public int requestCode;

    CmtyUiTypePointTimerData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        desc = SysUtils.Time.getFormatTime(time);
        rightDesc = UiUtils.TimeEnh.getLongWeek(week);
    }

    @Override
    public void onClickItem(View view) {
        super.onClickItem(view);
        // End time is passed as 0 because there is only one point. Mode 1 sets this apart from the
        // period timer's modes 2 and 3.
        Bundle bundle = CmtyLnkgUiTypeTimerFragment.buildPageParam(time, 0, week, 1);
        CmtyLnkgUiTypeTimerFragment.showThisPage(mFragment, bundle,
                configName, configIndex, requestCode);
    }
}
