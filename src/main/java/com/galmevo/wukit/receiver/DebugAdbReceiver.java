/*
 * Lets a developer switch logging and a liveness monitor on or off at run time by sending
 * broadcasts over adb. Each action is prefixed with the app's package name, and a boolean "k"
 * extra acts as the on/off switch. The receiver registers only in non-debuggable builds. onReceive
 * either flips the static Log flags or, for the liveness action, lazily creates one
 * TestRunAliveTask and starts or stops it. While running, the task appends a numbered line to a
 * timestamped file every five seconds until its run flag is cleared.
 */
package com.galmevo.wukit.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.galmevo.wukit.storage.FileHelper;
import com.galmevo.wukit.thread.BaseThread;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.Logger;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DebugAdbReceiver extends BaseBroadcastReceiver {
	/**
	 * Boolean extra read by all three actions; a missing value counts as false, which means off.
	 */
	private static final String KEY_PARAMS_K = "k";// 开关参数
	/**
	 * String extra whose value becomes the tag given to every log category when file logging is
	 * switched on; an empty or absent value rejects the request.
	 */
	private static final String key_PARAMS_T = "t";
	private static final String ACTION_LOG_SHOW = BsLogicUtils.Apk.getAppPackageName() + ".LOG_SHOW";// 日志显示
	private static final String ACTION_LOG_WRITE_FILE = BsLogicUtils.Apk.getAppPackageName() + ".LOG_FILE";// 日志写入文件
	private static final String ACTION_TEST_RUN_ALIVE = BsLogicUtils.Apk.getAppPackageName() + ".TEST_RUN_ALIVE";// 监控app是否活着

	/**
	 * Created on the first liveness broadcast and reused afterwards, so later on/off broadcasts
	 * drive the same task object and log directory.
	 */
	private TestRunAliveTask mTestRunAliveTask;

	public DebugAdbReceiver() {
	}

	@NonNull
	@Override
	protected String[] takeActions() {
		return new String[]{ACTION_LOG_SHOW, ACTION_LOG_WRITE_FILE, ACTION_TEST_RUN_ALIVE};
	}

	/**
	 * For a debuggable build the base registration is skipped but true is still returned, so
	 * callers see success; unRegister mirrors this so the two calls stay paired.
	 */
	@Override
	public boolean register(Context context) {
		// 可调试的apk不注册
		if (BsLogicUtils.Apk.isApkDebuggable(context)) {
			return true;
		}
		return super.register(context);
	}

	@Override
	public boolean unRegister(Context context) {
		// 可调试的apk不注销
		if (BsLogicUtils.Apk.isApkDebuggable(context)) {
			return true;
		}
		return super.unRegister(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.Tools.f("Adb debugger receive intent, action : %s. bundles = %s.", action, intent.getExtras());
		boolean result;
		String str;
		// The two log actions are matched ignoring case, while the liveness action below is
		// matched with exact equals.
		if (ACTION_LOG_SHOW.equalsIgnoreCase(action)) {
			if (intent.getBooleanExtra(KEY_PARAMS_K, false)) {
				Log.DEBUG_ADB = true;
				Log.Tools.f("Logger is opened by ADB.");
			} else {
				// 先打印再关闭日志
				Log.Tools.f("Logger is closed by ADB.");
				Log.DEBUG_ADB = false;
			}
		} else if (ACTION_LOG_WRITE_FILE.equalsIgnoreCase(action)) {
			if (intent.getBooleanExtra(KEY_PARAMS_K, false)) {
				String tagEx = intent.getStringExtra(key_PARAMS_T);
				// Enabling needs a non-empty tag; for example, k=true with no t extra only logs
				// the failure text and leaves every flag as it was.
				result = !TextUtils.isEmpty(tagEx);
				if (result) {
					// Turning file output on also sets DEBUG_ADB, but turning it off further down
					// leaves DEBUG_ADB unchanged.
					Log.DEBUG_ADB = true;
					Log.DEBUG_WRITE_TO_FILE = true;
					Log.Activity.configFileDebug(tagEx);
					Log.Fragment.configFileDebug(tagEx);
					Log.Clib.configFileDebug(tagEx);
					Log.Storager.configFileDebug(tagEx);
					Log.History.configFileDebug(tagEx);
					Log.Tools.configFileDebug(tagEx);
					Log.Bitmap.configFileDebug(tagEx);
					Log.Http.configFileDebug(tagEx);
					Log.Upgrade.configFileDebug(tagEx);
					Log.SmartConfig.configFileDebug(tagEx);
					Log.CodeMatch.configFileDebug(tagEx);
					Log.KeyLearn.configFileDebug(tagEx);
					Log.Dict.configFileDebug(tagEx);
					Log.Camera.configFileDebug(tagEx);
					Log.Community.configFileDebug(tagEx);
					Log.Lnkg.configFileDebug(tagEx);
					Log.Dev.configFileDebug(tagEx);
					Log.Speech.configFileDebug(tagEx);
					str = "Logger Write to file is opened by ADB.";
				} else {
					str = "Logger Write to file failed, param invalid.";
				}
				Log.Tools.f(str);
			} else {
				Log.Tools.f("Logger Write to file is closed by ADB.");
				Log.DEBUG_WRITE_TO_FILE = false;
			}
		} else if (ACTION_TEST_RUN_ALIVE.equals(action)) {
			if (mTestRunAliveTask == null) {
				mTestRunAliveTask = new TestRunAliveTask(context);
			}
			boolean enable = intent.getBooleanExtra(KEY_PARAMS_K, false);
			mTestRunAliveTask.controlMySelfThread(enable);
			// The toast echoes the requested value of k, not whether the thread actually started.
			Toast.makeText(context, "Test Run Alive, OnOff = " + enable, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Worker that proves the app is still alive by writing heartbeat lines to a file; its run flag
	 * is set from the receiver and read by the doTask loop.
	 */
	private static final class TestRunAliveTask extends BaseThread {
		private FileOutputStream mFileOutputStream;
		private File mLogDirFile;
		private boolean mTaskRun;

		private TestRunAliveTask(Context context) {
			super("Thread-TestRunAliveTask");
			mFileOutputStream = null;
			mTaskRun = true;
			// Files go into a test_run_alive folder under the external cache directory, and the
			// folder is created up front.
			mLogDirFile = new File(context.getExternalCacheDir(), "test_run_alive");
			FileHelper.makeDirExist(mLogDirFile);
		}

		/**
		 * The flag is set before the task is queued or stopped, so a freshly queued run keeps
		 * looping, and a stop request ends the loop after its current sleep.
		 */
		private void controlMySelfThread(boolean enable) {
			setTaskRun(enable);
			if (enable) {
				ThreadManager.getInstance().execute(this);
			} else {
				stopTask();
			}
		}

		/**
		 * Any stream left from an earlier run is closed first, so each run writes to its own file
		 * named after the second it was created.
		 */
		private void createFileOutputStream() throws IOException {
			closeFileOutputStream();
			// 创建本次的文件
			String fileName = SysUtils.Time.getCurrentTime("yyyy_MM_dd_HH_mm_ss") + ".log";
			mFileOutputStream = new FileOutputStream(new File(mLogDirFile, fileName), true);
		}

		/**
		 * Does nothing while no stream is open; each line is flushed at once and mirrored to the
		 * Tools log, so the file stays current.
		 */
		private void appendText(String format, Object... args) throws IOException {
			if (mFileOutputStream != null) {
				String text = SysUtils.Time.getCurrentTime("yyyy-MM-dd HH:mm:ss.SSS") + " #Adb# " +
						SysUtils.Text.format(format, args) + "\n";
				mFileOutputStream.write(text.getBytes());
				mFileOutputStream.flush();
				Log.Tools.f(text);
			}
		}

		private void closeFileOutputStream() {
			if (mFileOutputStream != null) {
				SysUtils.Close.closeIO(mFileOutputStream);
				mFileOutputStream = null;
			}
		}

		private void setTaskRun(boolean taskRun) {
			mTaskRun = taskRun;
		}

		@Override
		public void doTask() throws Exception {
			createFileOutputStream();
			// 获取线程对象
			Thread thread = Thread.currentThread();
			// 打印开始
			appendText("Start to monitor app run, Thread ID = %d, Name = %s.", thread.getId(), thread.getName());
			int count = 0;
			// The do-while writes at least one count line even if the flag is already false; lines
			// come about five seconds apart, so count 12 appears after roughly a minute.
			do {
				count++;
				appendText("Monitor Count : %s", count);
				Thread.sleep(5 * 1000);
			} while (mTaskRun);
			// 打印结束
			appendText("Stop to monitor app run, Thread ID = %d, Name = %s.", thread.getId(), thread.getName());
		}

		@Override
		protected boolean isNeedInterrupt() {
			return false;
		}

		/**
		 * Both close hooks call closeFileOutputStream, which can safely run twice because it nulls
		 * the field after closing.
		 */
		@Override
		protected void doCloseBlock() {
			super.doCloseBlock();
			closeFileOutputStream();
		}

		@Override
		protected void doFinish() {
			super.doFinish();
			closeFileOutputStream();
		}
	}
}
