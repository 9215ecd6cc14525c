/*
 * Singleton dispatcher that maps integer kit event codes to GlobalEvent handlers. It registers
 * itself with the shared kit event dispatcher for each code and forwards each arriving event to
 * the handler stored in mPool. A handler in the intercept list is skipped until the dialog passed
 * to interceptEvent is dismissed. registerCompat lets several handlers share one code by storing a
 * DefaultChildGlobalEvent in mPool, which fans out to a list kept in mChildPools. A separate
 * string-keyed table of HookEventInterface objects receives hook events and remembers a last
 * action with its time.
 */
package com.galmevo.base.helper;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 事件助手
 *
 *
 * 对于 {@link #interceptEvent(GlobalEvent, BaseDialogFragment)} 方法的一些解释说明:<br/>
 * 在对话框已经显示的情况下, 拦截当前事件的派发, 如果对话框被取消/消失, 则可以恢复事件的派发
 */
public class GlobalEventHelper implements KitEventHandler {
    /**
     * String-keyed hooks, kept apart from the integer pool; onHookEventReceived and
     * setExtraImplAction do nothing for a key with no registered hook.
     */
    private Map<String, HookEventInterface> mExtraImplList = new HashMap<>();

    /**
     * Hook that handles events and also records the last action with the moment it was set, so
     * callers can tell whether it is stale; the accessors are synchronized so action and time are
     * written and read together.
     */
    public static abstract class HookEventInterface {
        public static final int DEF_ACTION = 0;
        /**
         * Milliseconds, compared against differences of SystemClock.elapsedRealtime.
         */
        private static final long DEF_ACTION_OVER_TIME = 5000;
        private int mLastAction = DEF_ACTION;
        private long mLastActionTime;
        public abstract void onEventReceived(int msg, int param);
        public synchronized void setLastAction(int lastAction) {
            this.mLastAction = lastAction;
            // elapsedRealtime counts from boot and keeps running in sleep, so wall-clock changes
            // do not affect isOverTime.
            this.mLastActionTime = SystemClock.elapsedRealtime();
        }
        public synchronized int getLastAction() {
            return mLastAction;
        }
        /**
         * Before any setLastAction the stored time is 0, so this is true unless the device booted
         * less than 5 s ago; e.g. set at 100000 ms and queried at 105001 ms gives 5001 > 5000, so
         * true.
         */
        public synchronized boolean isOverTime() {
            return Math.abs(SystemClock.elapsedRealtime() - mLastActionTime) > DEF_ACTION_OVER_TIME;
        }
    }

    private static volatile GlobalEventHelper sInstance;
    /**
     * One-way flag: only setAppVersionLow changes it, always to true, and nothing here resets it.
     */
    private boolean mAppVersionLow = false;
    /**
     * Default handlers are registered during construction, so they exist as soon as getInstance
     * first returns.
     */
    private GlobalEventHelper() {
        initDefaultHandler();
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * threads that skip the lock.
     */
    public static GlobalEventHelper getInstance() {
        if (sInstance == null) {
            synchronized (GlobalEventHelper.class) {
                if (sInstance == null) {
                    sInstance = new GlobalEventHelper();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public static BaseFragment getTopFragment() {
        return ActivityManager.getInstance().getTopFragment();
    }

    /**
     * 显示应用版本过低提示并触发退出
     */
    public static void showAppVersionLowDialog(@NonNull BaseFragment topFragment) {
        // The app name is formatted into the low-version tip; the 0 is passed to the factory
        // unchanged.
        final MsgDialogFragment dialogFragment = DialogFactory.buildMsgDialog(
                String.format(ThemeManager.getString(R.string.bsvw_version_app_low_tip),
                        ThemeManager.getString(R.string.app_name)),
                0);
        dialogFragment.setTitle(R.string.bsvw_comm_new_msg);
        // Back-key cancel and outside-touch cancel are both disabled, so the positive button is
        // the only way to close the dialog.
        dialogFragment.setCancelable(false);
        dialogFragment.setTouchCancelEnable(false);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_well, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App exit is requested before the dialog is dismissed.
                ActivityManager.getInstance().appExit();
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(topFragment);
    }

    /**
     * Codes 10001 and 10002 get identical handlers that ask the top fragment, if any, to refresh
     * its network state.
     */
    private void initDefaultHandler() {
        // 默认刷新当前网络状态
        register(10001, new GlobalEvent() {
            @Override
            public void onEventReceived(@NonNull GlobalEventHelper helper, int msg, int param) {
                BaseFragment topFragment = getTopFragment();
                if (topFragment != null) {
                    topFragment.refreshNetWorkStat();
                }
            }
        });
        register(10002, new GlobalEvent() {
            @Override
            public void onEventReceived(@NonNull GlobalEventHelper helper, int msg, int param) {
                BaseFragment topFragment = getTopFragment();
                if (topFragment != null) {
                    topFragment.refreshNetWorkStat();
                }
            }
        });
    }

    public boolean isAppVersionLow() {
        return mAppVersionLow;
    }

    public void setAppVersionLow() {
        this.mAppVersionLow = true;
    }

    /** 全局事件回调 */
    public interface GlobalEvent {
        /**
         * 事件到来回调
         *
         * @param helper 触发实例
         * @param msg 事件类型
         * @param param 附带参数
         */
        void onEventReceived(@NonNull GlobalEventHelper helper, int msg, int param);
    }

    // 事件池
    private SparseArrayCompat<GlobalEvent> mPool = new SparseArrayCompat<>();
    // 当前正在拦截的事件列表
    private List<GlobalEvent> mInterceptEventList = new ArrayList<>();

    /**
     * 拦截一个事件,在拦截时注册一个对话框结束回调,在对话框结束后将当前事件移除拦截列表
     * @param event
     * @param dialogFragment
     */
    public void interceptEvent(@NonNull final GlobalEvent event, @NonNull BaseDialogFragment dialogFragment) {
        // Already intercepted: returns without attaching a listener to this dialog, so only the
        // first dialog's dismissal releases the event.
        if (mInterceptEventList.contains(event)) {
            /** already intercept */
            return;
        }

        mInterceptEventList.add(event);
        // On dismiss the event leaves the intercept list and the listener is cleared from the
        // dialog, so later kit events with that handler's code reach it again.
        dialogFragment.setOnDialogListener(new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment dialog, boolean fromUser) {
                super.onDismiss(dialog, fromUser);
                mInterceptEventList.remove(event);
                dialog.setOnDialogListener(null);
            }
        });
    }

    // 针对扩展的事件处理实现
    public void setExtraImplAction(@NonNull String msgType, int lastAction) {
        HookEventInterface extraImpl = mExtraImplList.get(msgType);
        if (extraImpl != null) {
            extraImpl.setLastAction(lastAction);
        }
    }

    public void onHookEventReceived(@NonNull String msgType, int msg, int param) {
        HookEventInterface extraImpl = mExtraImplList.get(msgType);
        if (extraImpl != null) {
            extraImpl.onEventReceived(msg, param);
        }
    }

    @Override
    public void onKitEventReceived(int msg, int param1, int param2) {
        // 获取注册事件
        GlobalEvent event = mPool.get(msg);
        // Codes with no registered handler are dropped.
        if (event == null) { return; }
        // 当前存在拦截事件列表
        if (mInterceptEventList.contains(event)) { return; }
        // The handler gets param1 in its msg argument and param2 in its param argument; the event
        // code itself is not passed on.
        event.onEventReceived(this, param1, param2);
    }

    /**
     * A later register for the same code replaces the handler stored in mPool.
     */
    public void register(int msg, GlobalEvent event) {
        mPool.put(msg, event);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, msg);
    }

    public void registerExtraImpl(@NonNull String msgType, @NonNull HookEventInterface ei) {
        mExtraImplList.put(msgType, ei);
    }

    /**
     * Removes the handler, then unregisters this helper from the dispatcher, passing msg and msg +
     * 1.
     */
    public void unregister(int msg) {
        mPool.remove(msg);
        ShareData.sKitEventDispatcher.unRegisterEvent(this, 0, msg, msg + 1);
    }

    /**
     * Multiplexer stored in mPool by registerCompat; it reads its list from mChildPools on every
     * event, so listeners added later are included without re-registering.
     */
    private class DefaultChildGlobalEvent implements GlobalEvent {
        private int mEvent;

        DefaultChildGlobalEvent(int msg) {
            this.mEvent = msg;
        }

        @Override
        public void onEventReceived(@NonNull GlobalEventHelper helper, int msg, int param) {
            // A missing or empty list makes this a no-op; otherwise every listed handler runs in
            // registration order with the same arguments.
            List<GlobalEvent> events = mChildPools.get(mEvent);
            if (SysUtils.Arrays.isEmpty(events)) {
                return;
            }
            for (GlobalEvent event : events) {
                event.onEventReceived(helper, msg, param);
            }
        }
    }

    /**兼容多事件回调**/
    // 兼容多事件池
    private SparseArrayCompat<List<GlobalEvent>> mChildPools = new SparseArrayCompat<>();

    /**
     * Starts afresh unless the code is in both mPool and mChildPools: a plain handler from
     * register is replaced by the multiplexer, and any older list by a new one holding only this
     * event. E.g. register(5, a) then registerCompat(5, b) leaves only b; a further
     * registerCompat(5, c) gives [b, c].
     */
    public void registerCompat(int msg, GlobalEvent event) {
        if (mPool.indexOfKey(msg) < 0 || mChildPools.indexOfKey(msg) < 0) {
            /** child event never registered */
            register(msg, new DefaultChildGlobalEvent(msg));
            List<GlobalEvent> events = new LinkedList<>();
            events.add(event);
            mChildPools.put(msg, events);
        } else {
            /** known the event */
            List<GlobalEvent> events = mChildPools.get(msg);
            if (events != null) {
                events.add(event);
            }
        }
    }

    /**
     * The child list is dropped along with the handler, so a later registerCompat for this code
     * starts a new list.
     */
    public void unregisterCompat(int msg) {
        mChildPools.remove(msg);
        unregister(msg);
    }
}
