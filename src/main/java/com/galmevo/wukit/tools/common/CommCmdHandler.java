package com.galmevo.wukit.tools.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Paces a control page's commands and refreshes, on the main thread.
 * <ul>
 * <li>{@link #onHappened}: a command runs at once ({@link #doAction} with isImmediate true) unless
 * another one ran less than the command delay ago; it then runs when that delay is over (with
 * false), and a repeat of the same command id meanwhile only replaces its value.</li>
 * <li>{@link #doCmdRefresh}: a refresh asked for by a device event runs at once, except within the
 * refresh delay after a command, when the device may still report its old state: it then runs
 * once when that delay is over.</li>
 * <li>With a refresh-after-command delay set ({@link #setRefreshDexDelayMs}), every command is
 * followed by one refresh that much later, event or not.</li>
 * </ul>
 */
public abstract class CommCmdHandler {
    private static final long DEF_CMD_DELAY_MS = 300;
    private static final long DEF_REFRESH_DELAY_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Commands waiting for the command delay, by command id. */
    private final SparseArray<CmdTask> mPendingCmds = new SparseArray<>();
    private long mCmdDelayMs = DEF_CMD_DELAY_MS;
    private long mRefreshDelayMs = DEF_REFRESH_DELAY_MS;
    private long mRefreshDexDelayMs = 0;
    /** When the last command ran (uptime ms); -1 before the first. */
    private long mLastCmdTime = -1;

    /** The refresh held back by doCmdRefresh. */
    private final Runnable mHeldRefreshTask = new RefreshTask();
    /** The refresh that follows a command. */
    private final Runnable mDexRefreshTask = new RefreshTask();

    /**
     * Sends a command to the device.
     *
     * @param cmd         the id given to onHappened
     * @param isImmediate true when run at once, false when run after the command delay
     * @param obj         the value given to onHappened (the latest one for a held command)
     */
    protected abstract void doAction(int cmd, boolean isImmediate, Object obj);

    /**
     * Reloads the data and redraws the page.
     */
    protected abstract void doRefresh();

    /**
     * A command was asked for (a click, a drag ...).
     */
    public void onHappened(int cmd, Object obj) {
        CmdTask task = mPendingCmds.get(cmd);
        if (task != null) {
            task.mObj = obj;
            return;
        }
        long wait = mLastCmdTime + mCmdDelayMs - SystemClock.uptimeMillis();
        if (mLastCmdTime < 0 || wait <= 0) {
            runCmd(cmd, true, obj);
            return;
        }
        task = new CmdTask(cmd, obj);
        mPendingCmds.put(cmd, task);
        mHandler.postDelayed(task, wait);
    }

    /**
     * A device event asks for a refresh.
     */
    public void doCmdRefresh() {
        long wait = mLastCmdTime + mRefreshDelayMs - SystemClock.uptimeMillis();
        if (mLastCmdTime < 0 || wait <= 0) {
            doRefresh();
            return;
        }
        // One refresh at the end of the delay serves every event within it.
        mHandler.removeCallbacks(mHeldRefreshTask);
        mHandler.postDelayed(mHeldRefreshTask, wait);
    }

    /**
     * Refreshes at once; a refresh that is waiting is dropped.
     */
    public void doRefreshNow() {
        mHandler.removeCallbacks(mHeldRefreshTask);
        mHandler.removeCallbacks(mDexRefreshTask);
        doRefresh();
    }

    /**
     * Runs the task on the main thread after the delay; {@link #releaseAll} drops it.
     */
    public void postDelayTask(Runnable task, long delayMs) {
        mHandler.postDelayed(task, delayMs);
    }

    /**
     * Drops every waiting command, refresh and task.
     */
    public void releaseAll() {
        mHandler.removeCallbacksAndMessages(null);
        mPendingCmds.clear();
    }

    public void setCmdDelayMs(long cmdDelayMs) {
        mCmdDelayMs = cmdDelayMs;
    }

    public void setRefreshDelayMs(long refreshDelayMs) {
        mRefreshDelayMs = refreshDelayMs;
    }

    /**
     * @param refreshDexDelayMs time after each command at which the page is refreshed; 0 for none
     */
    public void setRefreshDexDelayMs(long refreshDexDelayMs) {
        mRefreshDexDelayMs = refreshDexDelayMs;
    }

    private void runCmd(int cmd, boolean isImmediate, Object obj) {
        mLastCmdTime = SystemClock.uptimeMillis();
        doAction(cmd, isImmediate, obj);
        if (mRefreshDexDelayMs > 0) {
            mHandler.removeCallbacks(mDexRefreshTask);
            mHandler.postDelayed(mDexRefreshTask, mRefreshDexDelayMs);
        }
    }

    private final class CmdTask implements Runnable {
        private final int mCmd;
        private Object mObj;

        private CmdTask(int cmd, Object obj) {
            mCmd = cmd;
            mObj = obj;
        }

        @Override
        public void run() {
            mPendingCmds.remove(mCmd);
            runCmd(mCmd, false, mObj);
        }
    }

    private final class RefreshTask implements Runnable {
        @Override
        public void run() {
            doRefresh();
        }
    }
}
