package com.galmevo.wukit.tools.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling {@link #onTick} every interval and
 * {@link #onFinish} at the end, on the main thread. Unlike the platform timer, one run can be
 * given its own length with {@link #start(long)}; a plain {@link #start()} uses the length given
 * to the constructor again.
 */
public abstract class CountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private boolean mCancelled = true;

    /** Counts the runs, so that a tick of an ended run does not go on. */
    private int mRunId;

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            long remain = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                mCancelled = true;
                onFinish();
                return;
            }
            if (remain < mCountdownInterval) {
                // Less than one interval left: no more ticks, just wait for the end.
                mHandler.postDelayed(this, remain);
                return;
            }
            int runId = mRunId;
            long tickStart = SystemClock.elapsedRealtime();
            onTick(remain);
            // onTick may have cancelled or restarted the timer.
            if (mCancelled || runId != mRunId) {
                return;
            }
            // The next tick comes one interval after this one, less the time onTick took.
            long delay = mCountdownInterval - (SystemClock.elapsedRealtime() - tickStart);
            mHandler.postDelayed(this, Math.max(delay, 0));
        }
    };

    /**
     * @param millisInFuture    length of a run in ms
     * @param countDownInterval time between onTick calls in ms
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Starts a run of the constructor's length, ending any run in progress.
     */
    public final void start() {
        start(mMillisInFuture);
    }

    /**
     * Starts a run of the given length, ending any run in progress.
     */
    public final synchronized void start(long millisInFuture) {
        mHandler.removeCallbacks(mTickTask);
        mCancelled = false;
        mRunId++;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        mHandler.post(mTickTask);
    }

    /**
     * Stops the run; onFinish is not called.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTickTask);
    }

    /**
     * @param millisUntilFinished time left in ms
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
