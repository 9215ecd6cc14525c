/*
 * Cycles a top-of-page alarm banner through the devices reported to it, passing one device at a
 * time to a listener every three seconds on the main thread. tryToCheckDev replaces the device
 * cache and brings the handle queue in line with the reported list. setPageVisible starts or stops
 * the cycle, and setAlarmIgnore hides the banner until a handle not already queued arrives. One
 * shared instance holds the queue, the cache and the flags, and a self-rescheduling Runnable reads
 * them on each tick, so setAlarmChangeListener must be called before the cycle starts.
 */
package com.galmevo.community.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 小区页面顶部低电量轮询切换工具
 */
public final class TopAlarmHelper {

    /** 轮询时间间隔 */
    private static final int DELAY_SHOW_ALARM_MS = 3 * 1000;
    /** 是否取消低电量告警 */
    private boolean mHasIgnoreAlarm = false;
    /** 是否播放提示音 */
    private boolean mHasNotifyUser = false;
    /**
     * Lazily created in getHelper with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    private static volatile TopAlarmHelper sHelper;
    private OnTopAlarmChangeListener mOnAlarmChangeListener;
    /**
     * Bound to the main looper, so every tick and the listener callbacks it makes run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Round-robin order of alarmed device handles; the head is the next to show, and a shown
     * handle goes back to the tail.
     */
    private ConcurrentLinkedQueue<Integer> mRefreshTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Handle to device lookup, rebuilt on each tryToCheckDev call, so it only holds devices from
     * the latest report.
     */
    private ConcurrentHashMap<Integer, BaseDev> mCacheDevMaps = new ConcurrentHashMap<>();
    /**
     * Guards against posting the Runnable twice; it is set while a tick is pending and cleared
     * when the cycle stops.
     */
    private boolean mHasAddTask = false;
    private boolean mPageVisible = false;
    /**
     * One tick shows the queue head, moves it to the tail and reschedules itself; with handles
     * [1,2,3] the ticks show 1, 2, 3, 1 and so on.
     */
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            Log.Tools.d("TopLowAlarm mRefreshTaskQueue.isEmpty() : %s, mHasIgnoreAlarm : %s, mPageVisible : %s.",
                    mRefreshTaskQueue.isEmpty(), mHasIgnoreAlarm, mPageVisible);
            // 当前没有告警或者取消告警显示
            if (mRefreshTaskQueue.isEmpty() || mHasIgnoreAlarm || !mPageVisible) {

                // The banner is hidden only while the page is visible; when the page is hidden,
                // the tick just stops.
                if (mPageVisible) {
                    mOnAlarmChangeListener.onAlarmChanged(null, false);
                }

                // Cleared so that a later tryToStartRefreshTask can post the cycle again.
                mHasAddTask = false;
                return;

            }

            Integer devHandle = mRefreshTaskQueue.poll();
            if(devHandle == null) {
                Log.Tools.e("TopLowAlarm mRefreshTaskQueue poll is empty.");
                return;
            }
            BaseDev device = mCacheDevMaps.get(devHandle);
            if (device != null) {
                mOnAlarmChangeListener.onAlarmChanged(device, true);
                // Re-queued at the tail to keep the rotation; a handle with no cached device is
                // polled and dropped instead.
                mRefreshTaskQueue.offer(devHandle);

                // The sound plays at most once per batch of new handles, because tryToCheckDev
                // resets this flag only when a handle is newly queued.
                if (!mHasNotifyUser) {
                    // Plays only when spaceInTime(6000L) returns false; the flag below is set
                    // either way.
                    if (!BsLogicUtils.IntervalTime.spaceInTime(6000L)) {
                        CommSoundHelper.getInstance().playSound(13);
                        Log.Tools.w("TopLowAlarm play sound and vibrate.");
                    }
                    mHasNotifyUser = true;
                }
            }
            // Rescheduled even when the polled handle had no device, so the next queued handle is
            // shown three seconds later.
            mHandler.postDelayed(mRefreshTask, DELAY_SHOW_ALARM_MS);
            mHasAddTask = true;
        }
    };

    private TopAlarmHelper() {
    }

    /**
     * Returns the one shared instance, so queue and flags persist across pages that use it.
     */
    public static TopAlarmHelper getHelper() {
        if (sHelper == null) {
            synchronized (TopAlarmHelper.class) {
                if (sHelper == null) {
                    sHelper = new TopAlarmHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * A user-ignored alarm counts as no alarm even while handles remain queued.
     */
    private boolean hasLowPowerDevs() {
        if (mHasIgnoreAlarm) {
            return false;
        }
        return !mRefreshTaskQueue.isEmpty();
    }

    /**
     * 尝试添加到轮询队列
     * @param devHandle 需要添加检查的设备handle
     * @return 是否成功添加（相应的handle不存在时才会添加）
     */
    private boolean tryToAddTaskQueue(int devHandle) {
        for (Integer integer : mRefreshTaskQueue) {
            // The Integer is unboxed here, so handles are compared by value rather than by
            // reference.
            if (integer == devHandle) {
                // 存在相应的handle则不能添加
                return false;
            }
        }
        mRefreshTaskQueue.offer(devHandle);
        return true;
    }

    /**
     * 尝试启动轮询task，如果已经启动则不重复启动
     */
    private void tryToStartRefreshTask() {
        // All four conditions must hold: no tick pending, not ignored, page visible and a
        // non-empty queue.
        if (!mHasAddTask && !mHasIgnoreAlarm && mPageVisible && hasLowPowerDevs()) {
            mHandler.post(mRefreshTask);
            mHasAddTask = true;
        }
    }

    /**
     * 是否存在多个设备
     * @return true：存在多个设备  false：最多一个设备
     */
    public boolean hasExistMulDevs() {
        // Counts only the devices from the last tryToCheckDev call, since the cache is cleared
        // there.
        return mCacheDevMaps.size() > 1;
    }

    public void setAlarmChangeListener(OnTopAlarmChangeListener onAlarmChangeListener) {
        mOnAlarmChangeListener = onAlarmChangeListener;
    }

    /**
     * 主动取消报警显示，设置mHasIgnoreAlarm
     */
    public void setAlarmIgnore() {
        // Stays set until tryToCheckDev queues a handle that was not already present; the next
        // pending tick then ends the cycle.
        mHasIgnoreAlarm = true;
        if (mOnAlarmChangeListener != null) {
            mOnAlarmChangeListener.onAlarmChanged(null, false);
        }
    }

    /**
     * 设置页面是否可见，可见时启动轮询，不可见时取消轮询
     */
    public void setPageVisible(boolean isVisible) {
        mPageVisible = isVisible;
        boolean hasAlarm = hasLowPowerDevs();
        // Taken before the cycle starts, so the listener sees the current head without waiting a
        // tick; it is null when the alarm is ignored or the queue is empty.
        BaseDev alarmDev = hasAlarm ? mCacheDevMaps.get(mRefreshTaskQueue.peek()) : null;
        if (mPageVisible) {
            // 只有在页面可见时才会尝试启动
            tryToStartRefreshTask();
        } else {
            // Cancels the pending tick and clears the flag, so the next visible call can restart
            // the cycle from the current queue head.
            mHandler.removeCallbacks(mRefreshTask);
            mHasAddTask = false;
        }
        if (mOnAlarmChangeListener != null) {
            mOnAlarmChangeListener.onAlarmChanged(alarmDev, hasAlarm);
        }
    }

    /**
     * 弹窗，低电量设备点击切换当前小区
     * @param fragment 需要显示的fragment
     * @param alarmDev 当前告警设备
     * @param isCurrentFragment 切换成功后是否关闭当前fragment
     */
    public void showChangeCommunityDialog(@NonNull final BaseFragment fragment,
                                          @NonNull final BaseDev alarmDev,
                                          final boolean isCurrentFragment) {
        // Returns silently when the shared factory is not the community one or offers no linkage
        // interface.
        if (!(UiShareData.sApiFactory instanceof CmntyApiFactory)) {
            return;
        }
        CmntyUserInterface lnkgInterface =
                ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        if (lnkgInterface == null) {
            return;
        }

        // Looks up the community that owns the alarmed device, then scans the community list for
        // its display name.
        final int targetHandle = lnkgInterface.getCmntyHandleByDev(alarmDev.getHandle());
        String targetName = null;
        List<CmntyUiInfo> listInfo = lnkgInterface.getCmntyList();
        if (!SysUtils.Arrays.isEmpty(listInfo)) {
            for (CmntyUiInfo cmntyUiInfo : listInfo) {
                if (cmntyUiInfo.getHandle() == targetHandle) {
                    targetName = cmntyUiInfo.getName();
                    if (SysUtils.Text.isEmpty(targetName)) {
                        // An empty community name falls back to the default name, so a matched
                        // community always produces a dialog.
                        targetName = ThemeManager.getString(R.string.cmty_default_name);
                    }
                    break;
                }
            }
        }

        // A null name here means no community matched the handle, and no dialog is shown.
        if (SysUtils.Text.isEmpty(targetName)) {
            return;
        }

        String content = ThemeManager.getString(R.string.cmty_low_power_change_desc,
                UiUtils.Dev.getDevName(alarmDev), targetName);

        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(content, 0);
        dialog.setTitle(ThemeManager.getString(R.string.cmty_low_power_change_title));
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setNegativeTextColorRid(R.color.bsvw_color_state_gray_or_white);
        dialog.setPositiveMsg(R.string.cmty_low_power_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
                    CmntyApiFactory factory = (CmntyApiFactory) UiShareData.sApiFactory;
                    int ret = factory.setCurCmnty(targetHandle);
                    // Only a result of 0 continues; any other result leaves the dialog's click
                    // without further effect.
                    if (ret == 0) {
                        // After 500 ms the alarm is ignored, the device's control page opens and,
                        // when requested, the calling fragment finishes.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TopAlarmHelper.getHelper().setAlarmIgnore();
                                alarmDev.gotoControlPage(fragment, true);
                                if (isCurrentFragment) {
                                    fragment.finish();
                                }
                            }
                        }, 500);
                    }
                }
            }
        });
        dialog.setPositiveTextColorRid(R.color.bsvw_color_state_white_or_main);
        // Together with the next line, the dialog can only be closed with its two buttons.
        dialog.setCancelable(false);
        dialog.setTouchCancelEnable(false);
        dialog.show(fragment);
    }

    /**
     * 获取告警设备，并进行轮询告警
     * @param devices 告警设备列表
     */
    public void tryToCheckDev(@NonNull List<BaseDev> devices) {
        // Cleared up front, so devices missing from this report stop resolving at once, even
        // before their handles are pruned.
        mCacheDevMaps.clear();
        if (SysUtils.Arrays.isEmpty(devices)) {
            mRefreshTaskQueue.clear();
            mHandler.removeCallbacks(mRefreshTask);
            // 队列已清空，立即执行一次以隐藏告警
            mHandler.post(mRefreshTask);
            return;
        }
        List<Integer> handles = new ArrayList<>();
        for (BaseDev dev : devices) {
            int handle = dev.getHandle();
            handles.add(handle);
            // A handle that is new to the queue re-enables alarms and re-arms the one-time sound.
            if (tryToAddTaskQueue(handle)) {
                mHasIgnoreAlarm = false;
                mHasNotifyUser = false;
                Log.Tools.w("TopLowAlarm add new handle to task queue, handle = %d", handle);
            }
            mCacheDevMaps.put(handle, dev);
        }
        // 总数相等，则不可能存在外部删除设备的情况
        if (handles.size() != mRefreshTaskQueue.size()) {
            // Removes queued handles that are no other than stale ones: with queue [1,2,3] and
            // devices [2,4], 4 is added, the sizes 2 and 4 differ, and 1 and 3 are removed,
            // leaving [2,4].
            Iterator<Integer> iterator = mRefreshTaskQueue.iterator();
            while (iterator.hasNext()) {
                Integer queueHandle = iterator.next();
                if (!handles.contains(queueHandle)) {
                    iterator.remove();
                }
            }
        }

        // Starts the cycle only when it is not already running, so repeated reports do not stack
        // ticks.
        tryToStartRefreshTask();
    }

    public interface OnTopAlarmChangeListener {
        /**
         * 告警切换
         * @param dev 相应告警设备，无设备时为空
         * @param hasAlarm 是否存在告警，无告警时，控制组件隐藏
         */
        void onAlarmChanged(@Nullable BaseDev dev, boolean hasAlarm);
    }

}
