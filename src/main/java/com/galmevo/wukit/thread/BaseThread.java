package com.galmevo.wukit.thread;

import com.galmevo.wukit.tools.Log;

/**
 * A stoppable task for {@link ThreadManager}. While it runs, the worker thread carries the task's
 * name. {@link #stopTask()} closes what the task blocks on and, unless
 * {@link #isNeedInterrupt()} says otherwise, interrupts the worker thread.
 */
public abstract class BaseThread implements IRunnable, Runnable {
    private final String mName;
    // The worker thread while doTask runs, else null
    private volatile Thread mRunThread;

    public BaseThread() {
        this(null);
    }

    public BaseThread(String name) {
        mName = name;
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        if (mName != null) {
            thread.setName(mName);
        }
        mRunThread = thread;
        try {
            doTask();
        } catch (InterruptedException e) {
            Log.Tools.d("thread task interrupted, name = %s.", thread.getName());
        } catch (Exception e) {
            Log.Tools.e("thread task failed, name = %s, error = %s.", thread.getName(), e);
        } finally {
            mRunThread = null;
            thread.setName(oldName);
            doFinish();
        }
    }

    /**
     * Stops the running task: closes its blocking resources, then interrupts its thread if needed.
     */
    public void stopTask() {
        doCloseBlock();
        Thread thread = mRunThread;
        if (thread != null && isNeedInterrupt()) {
            thread.interrupt();
        }
    }

    /**
     * Whether stopTask interrupts the worker thread.
     */
    protected boolean isNeedInterrupt() {
        return true;
    }

    /**
     * Called by stopTask to close what doTask blocks on (streams, sockets).
     */
    protected void doCloseBlock() {
    }

    /**
     * Called on the worker thread after doTask has ended, however it ended.
     */
    protected void doFinish() {
    }
}
