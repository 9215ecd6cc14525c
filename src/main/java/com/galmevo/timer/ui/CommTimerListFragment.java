package com.galmevo.timer.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.timer.R;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.ui.data.TimerListData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseHolderFactory;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleRecyclerView;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * The timers of a device ({@link TimerDev}): a tap edits one, the switch enables or disables it,
 * swiping it left deletes it. As a tab of a device page, the page's add button calls
 * {@link #openAddTimerDialog(BaseFragment)}; opened alone it has its own add button.
 */
public class CommTimerListFragment extends BaseFragment implements KitEventHandler {
    /** App event: the device's state (and so its timers) changed */
    private static final int EVENT_DEV_STATE = 4;
    /** Swipe menu action: delete */
    private static final int SWIPE_ACTION_DELETE = 20;

    private TimerDev mTimerDev;
    private BaseRecyclerAdapter mAdapter;

    /**
     * Opens the timer list of the device as a page of its own.
     */
    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle data = new Bundle();
        data.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), CommTimerListFragment.class, data);
    }

    /**
     * Lets the user add a timer to the device of the timer list shown in the tab page.
     *
     * @param tabFragment the device's tab page holding the timer list
     */
    public static void openAddTimerDialog(@NonNull BaseFragment tabFragment) {
        for (Fragment child : tabFragment.getChildFragmentManager().getFragments()) {
            if (child instanceof CommTimerListFragment) {
                ((CommTimerListFragment) child).openAddTimerDialog();
                return;
            }
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof TimerDev)) {
            return false;
        }
        mTimerDev = (TimerDev) dev;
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
        if (!isTabChildPage()) {
            setTitle(R.string.bsvw_tab_timer);
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddTimerDialog();
                }
            });
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, EVENT_DEV_STATE);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (event == EVENT_DEV_STATE && handle == mHandle) {
            // the device object is built anew with the device's current timers
            onRefreshDataAndUiEvent();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mAdapter == null) {
            return;
        }
        List<BaseHolderData> datas = new ArrayList<>();
        TimerInterface timerInterface = mTimerDev.getTimerInterface();
        if (timerInterface != null) {
            TimerUiParser parser = mTimerDev.getTimerParser();
            for (ClibTimer timer : timerInterface.getTimers()) {
                datas.add(buildItem(timer, parser));
            }
        }
        mAdapter.updateAndNotifyData(datas);
    }

    private TimerListData buildItem(final ClibTimer timer, @Nullable TimerUiParser parser) {
        TimerListData data = new TimerListData();
        data.mOriData = timer;
        data.time = formatTime(timer.mHour * 60 + timer.mMin);
        if (timer.isPeriod()) {
            int end = timer.mHour * 60 + timer.mMin + timer.mDuration;
            data.timerTo = true;
            data.time2 = formatTime(end % (24 * 60));
            data.nextDay = end >= 24 * 60;
        }
        data.weekRepeat = timer.mWeek == 0 ? ThemeManager.getString(R.string.cmtm_once)
                : UiUtils.TimeEnh.getLongWeek(timer.mWeek);
        data.action = parser != null ? parser.parseAction(timer) : null;
        data.enable = timer.mEnable;
        data.checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimerEnable(timer, !timer.mEnable);
            }
        };
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData itemData) {
                CommTimerEditFragment.showEditPage(CommTimerListFragment.this, timer.mId);
            }
        };
        BitSet actions = new BitSet();
        actions.set(SWIPE_ACTION_DELETE);
        data.setSwipeMenuItem(SwipeItemHelper.getInstance().createSwipeMenuByBitSet(actions,
                new OnSwipeMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(BaseSwipeHolder<?> holder, int position, int menuId, String label) {
                        holder.close(true);
                        deleteTimer(timer);
                    }
                }));
        return data;
    }

    private static String formatTime(int minuteOfDay) {
        return String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    private void setTimerEnable(ClibTimer timer, boolean enable) {
        TimerInterface timerInterface = mTimerDev.getTimerInterface();
        int ret = -1;
        if (timerInterface != null) {
            try {
                ClibTimer changed = timer.clone();
                changed.mEnable = enable;
                ret = timerInterface.timerSet(changed);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        if (ret != 0) {
            AlertToast.showAlert(this, getStringSafely(R.string.bsvw_comm_fail));
        }
        // Until the device reports the change, the list shows what it holds.
        refreshPageUi();
    }

    private void deleteTimer(final ClibTimer timer) {
        TimerInterface timerInterface = mTimerDev.getTimerInterface();
        if (timerInterface == null || timerInterface.timerDel(timer.mId) != 0) {
            AlertToast.showAlert(this, getStringSafely(R.string.bsvw_comm_fail));
        }
    }

    /**
     * Opens the timer edit page with its arguments and the device's handle. A list that finds its
     * device by more than the handle hands that on to its own edit page, which finds it the same way.
     */
    protected void startEditPage(@NonNull Bundle data) {
        data.putInt("bf.k.handle", mHandle);
        SimpleActivity.startFragment(getContext(), CommTimerEditFragment.class, data);
    }

    /**
     * Opens the edit page of a new timer; a device that takes period timers first asks which kind.
     */
    public void openAddTimerDialog() {
        if (mTimerDev == null) {
            return;
        }
        TimerInterface timerInterface = mTimerDev.getTimerInterface();
        if (timerInterface == null) {
            AlertToast.showAlert(this, getStringSafely(R.string.cmtm_not_ready));
            return;
        }
        if (!timerInterface.isSupportPeriod()) {
            CommTimerEditFragment.showAddPage(this, TimerInterface.BASE_TYPE_POINT);
            return;
        }
        final String pointText = getStringSafely(R.string.cmtm_type_point);
        String[] texts = {pointText, getStringSafely(R.string.cmtm_type_period)};
        StripDialogFragment dialog = DialogFactory.buildStripDialog(
                getStringSafely(R.string.cmtm_add_timer), texts, null);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                CommTimerEditFragment.showAddPage(CommTimerListFragment.this,
                        pointText.equals(text) ? TimerInterface.BASE_TYPE_POINT
                                : TimerInterface.BASE_TYPE_PERIOD);
            }
        });
        dialog.show(this);
    }
}
