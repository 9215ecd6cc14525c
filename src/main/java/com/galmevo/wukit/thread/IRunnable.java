package com.galmevo.wukit.thread;

/**
 * A task run on a worker thread of {@link ThreadManager}.
 */
public interface IRunnable {
    /**
     * Runs the task on the worker thread. An exception thrown here is logged by the runner.
     */
    void doTask() throws Exception;
}
