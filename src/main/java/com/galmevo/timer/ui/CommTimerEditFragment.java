/*
 * Edits one timer of a TimerDev through its TimerInterface. initDatas works on a clone of the
 * device's timer, or on a fresh one for an add. Every dialog writes into that copy and then calls
 * refreshPageUi, which rebuilds all rows from it. Rows from the device's TimerExtraInterface are
 * appended after the time, end and repeat rows. Only saveTimer sends the copy to the device, and
 * the page closes only when the device reports success.
 */
package com.galmevo.timer.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.timer.R;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseHolderFactory;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleRecyclerView;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a timer to a device ({@link TimerDev}) or edits one of its timers: the time, the end of a
 * period timer, the days it repeats on and the device's own rows; saving sends it to the device.
 */
public class CommTimerEditFragment extends BaseFragment {
    /**
     * The bundle holds one of these two keys. A timer id means edit; without it the page adds a
     * timer of the given base type.
     */
    private static final String KEY_TIMER_ID = "cmtm.k.timer.id";
    private static final String KEY_BASE_TYPE = "cmtm.k.base.type";
    /**
     * Times are handled as minutes after midnight, 0 to 1439.
     */
    private static final int MINUTES_OF_DAY = 24 * 60;
    private static final int WHEEL_HOUR = 1;
    private static final int WHEEL_MIN = 2;

    private TimerInterface mTimerInterface;
    private TimerExtraInterface mExtraInterface;
    /** The edited copy; the device's timer changes only when it is saved */
    private ClibTimer mTimer;
    private BaseRecyclerAdapter mAdapter;

    /**
     * Opens the page to edit the list's device's timer of the id.
     */
    public static void showEditPage(@NonNull CommTimerListFragment from, short timerId) {
        // The list fragment adds its device handle and opens the page.
        Bundle data = new Bundle();
        data.putShort(KEY_TIMER_ID, timerId);
        from.startEditPage(data);
    }

    /**
     * Opens the page to add a timer of the kind to the list's device.
     *
     * @param baseType {@link TimerInterface#BASE_TYPE_POINT} or {@link TimerInterface#BASE_TYPE_PERIOD}
     */
    public static void showAddPage(@NonNull CommTimerListFragment from, int baseType) {
        Bundle data = new Bundle();
        data.putInt(KEY_BASE_TYPE, baseType);
        from.startEditPage(data);
    }

    @Override
    protected boolean initDatas() {
        // Once a timer is loaded, later calls keep the edits instead of reloading from the device.
        if (mTimer != null) {
            return true;
        }
        BaseDev dev = getBaseDev();
        if (!(dev instanceof TimerDev)) {
            return false;
        }
        mTimerInterface = ((TimerDev) dev).getTimerInterface();
        if (mTimerInterface == null) {
            return false;
        }
        if (mExtra.containsKey(KEY_TIMER_ID)) {
            ClibTimer timer = mTimerInterface.getTimer(mExtra.getShort(KEY_TIMER_ID));
            try {
                // The copy keeps edits away from the device's own timer until save. A missing id
                // or a failed clone leaves mTimer null, and the page then fails to initialise.
                mTimer = timer != null ? timer.clone() : null;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else {
            // Without a stored type the new timer is a point timer.
            short type = mTimerInterface.convertTimerType(
                    mExtra.getInt(KEY_BASE_TYPE, TimerInterface.BASE_TYPE_POINT));
            mTimer = mTimerInterface.generateTimer(type);
        }
        if (mTimer == null) {
            return false;
        }
        mExtraInterface = ((TimerDev) dev).getTimerExtraInterface();
        if (mExtraInterface != null) {
            mExtraInterface.setHandle(mHandle);
            // An extra that fails its own setup is dropped, so it contributes no rows and is not
            // released in onDestroy.
            if (!mExtraInterface.initData(this)) {
                mExtraInterface = null;
            }
        }
        return true;
    }

    @Override
    protected void setContent() {
        SimpleRecyclerView recyclerView = new SimpleRecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseRecyclerAdapter(new BaseHolderFactory());
        recyclerView.setAdapter(mAdapter);
        setContentView(recyclerView);
    }

    @Override
    protected void initView() {
        // The title depends on the same key test as initDatas.
        setTitle(mExtra.containsKey(KEY_TIMER_ID) ? R.string.cmtm_edit_timer : R.string.cmtm_add_timer);
        mCtrlBarHelper.addRightTextButton(R.string.cmtm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTimer();
            }
        });
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Nothing is built before the adapter exists or while no timer is loaded.
        if (mAdapter == null || mTimer == null) {
            return;
        }
        List<BaseHolderData> datas = new ArrayList<>();
        int start = mTimer.mHour * 60 + mTimer.mMin;
        datas.add(buildNextItem(R.string.cmtm_edit_time, formatTime(start), new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                showTimeDialog(false);
            }
        }));
        if (mTimer.isPeriod()) {
            // The end can pass midnight. For example, 22:30 (1350) plus 120 minutes gives 1470,
            // which shows as the next-day label followed by 00:30.
            int end = start + mTimer.mDuration;
            String endText = formatTime(end % MINUTES_OF_DAY);
            if (end >= MINUTES_OF_DAY) {
                endText = ThemeManager.getString(R.string.cmtm_next_day) + " " + endText;
            }
            datas.add(buildNextItem(R.string.cmtm_edit_end_time, endText, new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData data) {
                    showTimeDialog(true);
                }
            }));
        }
        // A week value of 0 means the timer runs once.
        String week = mTimer.mWeek == 0 ? ThemeManager.getString(R.string.cmtm_once)
                : UiUtils.TimeEnh.getLongWeek(mTimer.mWeek);
        datas.add(buildNextItem(R.string.cmtm_edit_repeat, week, new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                showWeekDialog();
            }
        }));
        if (mExtraInterface != null) {
            // Extra rows come last, in the order the extra returns them.
            datas.addAll(mExtraInterface.provideItemData(mTimer));
        }
        mAdapter.updateAndNotifyData(datas);
    }

    private static SimpleNextData buildNextItem(int titleRid, String value,
                                                IItemClickListener<BaseHolderData> listener) {
        SimpleNextData data = new SimpleNextData();
        data.title = ThemeManager.getString(titleRid);
        data.rightDesc = value;
        data.mItemClickListener = listener;
        return data;
    }

    private static String formatTime(int minuteOfDay) {
        // For example, 605 formats as 10:05.
        return String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    /**
     * Picks the start time, or for a period timer its end time (a time before the start ends on
     * the next day).
     */
    private void showTimeDialog(final boolean endTime) {
        int start = mTimer.mHour * 60 + mTimer.mMin;
        // For the end time, the wheels open on start plus duration wrapped into one day.
        int shown = endTime ? (start + mTimer.mDuration) % MINUTES_OF_DAY : start;
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(getStringSafely(
                endTime ? R.string.cmtm_edit_end_time : R.string.cmtm_edit_time), null);
        dialog.addItems(WheelDialogFragment.buildItem(WHEEL_HOUR)
                        .setDataSource(UiUtils.TimeEnh.getHours(true)).currentIndex(shown / 60),
                WheelDialogFragment.buildItem(WHEEL_MIN)
                        .setDataSource(UiUtils.TimeEnh.getMinutes(true)).currentIndex(shown % 60));
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = dialog.getSelectedIndex(WHEEL_HOUR);
                int min = dialog.getSelectedIndex(WHEEL_MIN);
                // A negative index from either wheel leaves the timer unchanged.
                if (hour < 0 || min < 0) {
                    return;
                }
                int picked = hour * 60 + min;
                int start = mTimer.mHour * 60 + mTimer.mMin;
                if (endTime) {
                    // The duration is the forward distance from the start to the picked time. For
                    // example, a start of 22:00 (1320) and a pick of 01:30 (90) give (90 - 1320 +
                    // 1440) % 1440 = 210 minutes. Picking the start time itself gives 0, which is
                    // stored as a full day (1440).
                    int duration = (picked - start + MINUTES_OF_DAY) % MINUTES_OF_DAY;
                    mTimer.mDuration = (short) (duration == 0 ? MINUTES_OF_DAY : duration);
                } else {
                    // Changing the start keeps the duration, so the end time moves along with it.
                    mTimer.mHour = (byte) hour;
                    mTimer.mMin = (byte) min;
                }
                refreshPageUi();
            }
        });
        dialog.show(this);
    }

    private void showWeekDialog() {
        // Only the low seven bits are handed to the dialog. On confirm, the dialog's value
        // replaces the whole byte.
        final WeekChoseDialogFragment dialog = DialogFactory.buildWeekChoseDialog(mTimer.mWeek & 0x7f);
        dialog.setTitle(R.string.cmtm_edit_repeat);
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimer.mWeek = (byte) dialog.getWeekValue();
                refreshPageUi();
            }
        });
        dialog.show(this);
    }

    private void saveTimer() {
        // A saved timer is on; the list's switch turns it off.
        mTimer.mEnable = true;
        // Any result other than 0 counts as a failure. The page stays open with the edits kept, so
        // the user can retry.
        int ret = mTimerInterface.timerSet(mTimer);
        if (ret != 0) {
            AlertToast.showAlert(this, getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the extra that initDatas set up with this fragment.
        if (mExtraInterface != null) {
            mExtraInterface.releaseAll();
        }
    }
}
