/*
 * Builds a time-period timer entry: the description shows "start-end" from the two formatted
 * times, and a weekday text from `week` is shown only when the item was built with `showRepeat`. A
 * click opens the shared timer page with the same three values and a page mode chosen by
 * `showRepeat`.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeTimerFragment;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyUiTypePeriodTimerData extends CmtyUiTypeTimerData {
    public int startTime;
    public int endTime;
    public int week;

    public int requestCode;

    /**
     * Fixed at construction. It controls both the repeat text and the page mode.
     */
    private boolean showRepeat;

    CmtyUiTypePeriodTimerData(@NonNull BaseFragment fragment, boolean showRepeat) {
        super(fragment);
        this.showRepeat = showRepeat;
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        desc = SysUtils.Time.getFormatTime(startTime) + "-" + SysUtils.Time.getFormatTime(endTime);
        // Without repeat, `rightDesc` is set to null, which also clears any text left by the base
        // class.
        rightDesc = showRepeat ? UiUtils.TimeEnh.getLongWeek(week) : null;
    }

    @Override
    public void onClickItem(View view) {
        super.onClickItem(view);
        // The page mode is 2 with repeat and 3 without. The point timer uses 1 with the same page.
        Bundle bundle = CmtyLnkgUiTypeTimerFragment.buildPageParam(startTime, endTime, week, showRepeat ? 2 : 3);
        CmtyLnkgUiTypeTimerFragment.showThisPage(mFragment, bundle,
                configName, configIndex, requestCode);
    }
}
