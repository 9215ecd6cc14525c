package com.galmevo.wukit.smartconfig;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread once per interval, with the number of intervals passed since
 * {@link #start()}.
 */
public class TimeCounter {
    private static final int DEF_INTERVAL = 1000;

    public interface ITimeCallBack {
        /**
         * @param passTime intervals passed since start, from 1
         */
        void timeCallBack(int passTime);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval = DEF_INTERVAL;
    private int mPassTime;
    private ITimeCallBack mCallBack;

    private Runnable mTickRunner = new Runnable() {
        @Override
        public void run() {
            mPassTime++;
            // The next tick is queued first, so the callback may stop or restart the counter.
            mHandler.postDelayed(this, mInterval);
            if (mCallBack != null) {
                mCallBack.timeCallBack(mPassTime);
            }
        }
    };

    /**
     * In milliseconds; takes effect from the next tick. The default is one second.
     */
    public void setTimeInterval(int interval) {
        mInterval = interval;
    }

    public void setTimeCallBack(ITimeCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Starts counting from 0, restarting if already running.
     */
    public void start() {
        stop();
        mPassTime = 0;
        mHandler.postDelayed(mTickRunner, mInterval);
    }

    public void stop() {
        mHandler.removeCallbacks(mTickRunner);
    }
}
