/*
 * Holds the mode, start, end and weekday mask in fields from the extras, and the mode decides
 * which rows exist. The start row is always shown, the end row in any mode but 1, and the weekday
 * row in any mode but 3. Save builds its list with the same two tests, so the result always
 * matches the rows shown. A time row opens a wheel dialog of hours and minutes, and the weekday
 * row opens a weekday dialog. Each dialog writes its field only on OK and then rebuilds the list.
 */
package com.galmevo.lnkg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.R;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Linkage value page of a time: a time of day with its weekdays (mode 1), a period with its
 * weekdays (mode 2) or a period that does not repeat (mode 3). Times are minutes of the day, the
 * weekdays a bit mask (bit0 Sunday). Saving returns, under "k.ui_type.list", [time, week],
 * [start, end, week] or [start, end], with the config name and index it was opened with.
 */
public class CmtyLnkgUiTypeTimerFragment extends CmtyLnkgUiTypeBaseFragment {
    private static final String KEY_START = "k.timer.start";
    private static final String KEY_END = "k.timer.end";
    private static final String KEY_WEEK = "k.timer.week";
    private static final String KEY_MODE = "k.timer.mode";

    /**
     * A mode other than 1..3, such as 4, passes both tests, so all three rows are shown and three
     * values are saved.
     */
    private int mMode;
    /**
     * Minutes since midnight; for example, 510 is 08:30.
     */
    private int mStart;
    private int mEnd;
    private int mWeek;

    private final SimpleNextData mStartData = new SimpleNextData();
    private final SimpleNextData mEndData = new SimpleNextData();
    private final SimpleNextData mWeekData = new SimpleNextData();

    /**
     * @param mode 1 time and weekdays, 2 period and weekdays, 3 period without repeat
     */
    public static Bundle buildPageParam(int start, int end, int week, int mode) {
        // Holds only the time values; showThisPage adds the config into this same bundle.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START, start);
        bundle.putInt(KEY_END, end);
        bundle.putInt(KEY_WEEK, week);
        bundle.putInt(KEY_MODE, mode);
        return bundle;
    }

    public static void showThisPage(@NonNull BaseFragment from, @NonNull Bundle bundle,
                                    String configName, int configIndex, int requestCode) {
        putConfig(bundle, configName, configIndex);
        SimpleActivity.startFragmentForResult(from, CmtyLnkgUiTypeTimerFragment.class, bundle, requestCode);
    }

    @Override
    protected void initField() {
        super.initField();
        // Defaults to mode 1 when the key is absent.
        mMode = mExtra.getInt(KEY_MODE, 1);
        mStart = mExtra.getInt(KEY_START);
        mEnd = mExtra.getInt(KEY_END);
        mWeek = mExtra.getInt(KEY_WEEK);

        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_uitype_time));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // In mode 1 there is no end, so the first row is titled as a plain time and not a start.
        mStartData.title = ThemeManager.getString(mMode == 1 ? R.string.lnkg_uitype_time
                : R.string.lnkg_uitype_start_time);
        mEndData.title = ThemeManager.getString(R.string.lnkg_uitype_end_time);
        mWeekData.title = ThemeManager.getString(R.string.lnkg_uitype_repeat);
        mStartData.mItemClickListener = mItemClickListener;
        mEndData.mItemClickListener = mItemClickListener;
        mWeekData.mItemClickListener = mItemClickListener;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>(3);
        mStartData.rightDesc = SysUtils.Time.getFormatTime(mStart);
        datas.add(mStartData);
        if (mMode != 1) {
            mEndData.rightDesc = SysUtils.Time.getFormatTime(mEnd);
            datas.add(mEndData);
        }
        if (mMode != 3) {
            mWeekData.rightDesc = UiUtils.TimeEnh.getLongWeek(mWeek);
            datas.add(mWeekData);
        }
        updateListDatas(datas);
    }

    private final IItemClickListener<SimpleNextData> mItemClickListener = new IItemClickListener<SimpleNextData>() {
        @Override
        public void onItemClick(View v, SimpleNextData data) {
            if (data == mWeekData) {
                showWeekDialog();
            } else {
                showTimeDialog(data == mStartData);
            }
        }
    };

    private void showTimeDialog(final boolean isStart) {
        // Picks the field that the tapped row edits.
        final int minutes = isStart ? mStart : mEnd;
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(
                (isStart ? mStartData : mEndData).title.toString(), null);
        WheelDialogFragment.Item hourItem = WheelDialogFragment.buildItem(1);
        hourItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour))
                .setDataSource(UiUtils.TimeEnh.getHours(true)).currentIndex(minutes / 60 % 24);
        WheelDialogFragment.Item minItem = WheelDialogFragment.buildItem(2);
        minItem.label(ThemeManager.getString(R.string.fmwk_timeformat_min))
                .setDataSource(UiUtils.TimeEnh.getMinutes(true)).currentIndex(minutes % 60);
        dialog.addItems(hourItem, minItem);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the wheel indexes back into minutes; for example, 8 and 30 give 8 * 60 +
                // 30 = 510.
                int value = dialog.getSelectedIndex(1) * 60 + dialog.getSelectedIndex(2);
                if (isStart) {
                    mStart = value;
                } else {
                    mEnd = value;
                }
                refreshPageUi();
            }
        });
        dialog.show(this);
    }

    private void showWeekDialog() {
        // The dialog starts from the current mask.
        final WeekChoseDialogFragment dialog = DialogFactory.buildWeekChoseDialog(mWeek);
        dialog.setTitle(R.string.lnkg_uitype_repeat);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the whole mask on OK; cancel leaves mWeek unchanged.
                mWeek = dialog.getWeekValue();
                refreshPageUi();
            }
        });
        dialog.show(this);
    }

    private void onClickSave() {
        // For example, mode 2 with start 510 and end 1020 saves [510, 1020, week], mode 1 saves
        // [510, week], and mode 3 saves [510, 1020].
        ArrayList<Integer> values = new ArrayList<>(3);
        values.add(mStart);
        if (mMode != 1) {
            values.add(mEnd);
        }
        if (mMode != 3) {
            values.add(mWeek);
        }
        Intent data = new Intent();
        data.putExtra("k.ui_type.list", values);
        finishWithResult(data);
    }
}
