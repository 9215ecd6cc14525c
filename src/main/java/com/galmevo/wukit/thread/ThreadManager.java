/*
 * Runs IRunnable tasks on one process-wide cached thread pool, which reuses idle threads and
 * starts new ones as needed. Tasks that are also Runnable, such as BaseThread, run through their
 * own run(); any other task is wrapped so that its exception is logged and does not reach the pool
 * thread.
 */
package com.galmevo.wukit.thread;

import com.galmevo.wukit.tools.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide pool that runs {@link IRunnable} tasks on worker threads.
 */
public final class ThreadManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ThreadManager sManager;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (sManager == null) {
            synchronized (ThreadManager.class) {
                if (sManager == null) {
                    sManager = new ThreadManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Runs the task on a worker thread.
     */
    public void execute(final IRunnable task) {
        // BaseThread's run() already names the thread, logs failures and calls doFinish, so it is
        // not wrapped again.
        if (task instanceof Runnable) {
            mExecutor.execute((Runnable) task);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.doTask();
                } catch (Exception e) {
                    Log.Tools.e("thread task failed, error = %s.", e);
                }
            }
        });
    }
}
