/*
 * Counts ticks on a background Timer and notifies a Handler on each tick. startSecondTimer
 * replaces any running timer. pause cancels the timer but keeps the count, and stop also clears
 * the count.
 */
package com.galmevo.wujia.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于按秒计算时间
 */
public class TimeTriggerUtils {
	public static final int MSG_TIME_TRIGGER = 0x00010001;
	private TimerTask mTask;
	private Timer mTimer;
    private Handler handler;
	/**
	 * Atomic because the Timer thread increments it while other threads read or reset it.
	 */
	private AtomicInteger atomicInteger;
	/**
	 * Tick period in milliseconds; the default of 1000 makes the count equal seconds.
	 */
	private int countUnit = 1000;
	/**
	 * 创建TimeTriggerUtils 对象是一定要传入当前线程的handler
	 * @param handler 接收计时消息的Handler
	 */
	public TimeTriggerUtils(Handler handler) {
		this.handler = handler;
		atomicInteger = new AtomicInteger();
		atomicInteger.set(0);
	}

	public TimeTriggerUtils(Handler handler, int countUnit) {
		this(handler);
		this.countUnit = countUnit;
	}

	/**
	 * Returns ticks, which equal seconds only when countUnit is 1000; for example, 6 ticks at 500
	 * ms is 3 s.
	 */
	public int getSecondTime() {
		return atomicInteger.get();
	}

    /**
     * 定时器是否在正常运行中
     */
    public boolean isRunning() {
        return mTimer != null;
    }

	/**
	 * 暂停计时
	 */
	public void pause() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTask = null;
		}
	}

	/**
	 * 计数清0
	 */
	public void reset() {
		atomicInteger.set(0);
	}

	/**
	 * 开始计时
	 */
	public void startSecondTimer() { 
		// The count is kept here, so starting again after pause resumes from the old value.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTask = null;
		}

		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				atomicInteger.incrementAndGet();
				// Sent from the Timer thread; the handler delivers it on its own looper.
				handler.sendEmptyMessage(MSG_TIME_TRIGGER);
			}
		};
		// 第2个参数定时启动,第3个参数每隔固定时间运行一次
		mTimer.schedule(mTask, countUnit, countUnit);
	}

	/**
	 * 停止时间计数.并清0
	 */
	public void stop() {
		pause();
        atomicInteger.set(0);
	}
}
