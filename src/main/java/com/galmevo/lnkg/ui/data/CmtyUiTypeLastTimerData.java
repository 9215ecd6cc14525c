/*
 * Lets the user pick a duration in seconds from an hours, minutes and seconds wheel dialog, and
 * shows it formatted in the row. On confirm, the picked time is clamped to the range and snapped
 * down to a whole number of steps from rangeMin. The result is stored in currentTime and reported.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.R;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;

/**
 * 持续时长联动项, 单位: 秒. 选择的时长限定在 [rangeMin, rangeMax] 内并按 rangeStep 取整.
 */
public class CmtyUiTypeLastTimerData extends CmtyUiTypeTextData {
    public int rangeMin = 0;
    /** 时长滚轮最多到 23:59:59 */
    public int rangeMax = 24 * 3600 - 1;
    public int rangeStep = 1;
    public int currentTime;

    CmtyUiTypeLastTimerData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        // onClickItem divides by rangeStep, so it must be positive. An inverted range cannot be
        // clamped, so such items skip updateViewData.
        return mFragment != null && rangeStep > 0 && rangeMin <= rangeMax;
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        desc = UiUtils.TimeEnh.durationFormatSecond(currentTime);
    }

    @Override
    public void onClickItem(View v) {
        final WheelDialogFragment dialog = DialogFactory.ChoseTimeDialog(title, currentTime);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheels 1, 2 and 3 hold hours, minutes and seconds. For example, 1, 2 and 3 give
                // 3723 seconds.
                int seconds = dialog.getSelectedIndex(1) * 3600 + dialog.getSelectedIndex(2) * 60
                        + dialog.getSelectedIndex(3);
                seconds = Math.max(rangeMin, Math.min(rangeMax, seconds));
                // Example: rangeMin 60, rangeStep 300, picked 1000 s. The clamp leaves 1000, then
                // 60 + (940 / 300) * 300 = 60 + 900 = 960.
                currentTime = rangeMin + (seconds - rangeMin) / rangeStep * rangeStep;
                invokeSetValue(currentTime);
                notifyDataChanged();
            }
        });
        dialog.show(mFragment);
    }
}
