/*
 * Routes a tap on a shortcut or a push notification to the matching page. shortcutEnterance either
 * runs a scene for a rule id, or reads a slave/master serial from the bundle and resolves it to a
 * device, first by serial and then by a prior login. Once the device is online, it opens the
 * device's push page or its launcher. If the app wasn't running or the device isn't ready, a
 * runnable posted on the main looper checks once more after six seconds, then shows a not-found or
 * offline toast. The static isInTask flag blocks overlapping device entries until finish or a
 * toast clears it.
 */
package com.galmevo.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galmevo.alarm.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.PushInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.BaseApplication;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.tools.Log;

public final class PushLauncherHelper implements PushInterface {

	/**
	 * The serial the current entry targets: the slave serial when non-zero, else the master
	 * serial. A value of 0 means the bundle carried neither.
	 */
	private Long mDevSn = 0l;
	private long mMasterSn, mSlaveSn;
	/**
	 * Cached device handle. It is reset to 0 for each entry so getDevHandle attempts a login, and
	 * fastLoginDev sets it to whatever the login returned.
	 */
	private int mHandle = 0;
	private BaseDev mBasedev;

	/**
	 * Static, so every instance shares it. It is set when a device entry starts and cleared by
	 * finish or by either toast; while it is true, further device entries return true without
	 * doing anything.
	 */
	private static boolean isInTask = false;//是否在处理启动页中

	private Handler mLookupDevHandler = new Handler(Looper.getMainLooper());

	private static final int CHECK_TOTAL_TIME = 1000 * 6;

	private static int INVAILD_HANDLE = -1;

	/**
	 * Runs once on the main thread, CHECK_TOTAL_TIME after lookupDevice. If the second check still
	 * finds nothing to open, overTime picks the toast, and finish clears the flag in every case.
	 */
	private Runnable mLookupRunnable = new Runnable() {

		@Override
		public void run() {
			Log.Tools.e("check launcher overtime : sn " + mDevSn);
			if (!checkAndJumpPage(true)) {
				overTime();
			}
			finish();
		}
	};

	/**
	 * 检查设备是否已经登入,并跳转
	 */
	private boolean checkAndJumpPage(boolean bySn) {
		// Returns false only when the device is known but offline or has no push message or
		// shortcut to open.
		// Then the caller keeps waiting. In every other case a toast or jump has already happened.
		mHandle = getDevHandle(bySn);
		// Covers both a failed login (-1) and a handle the factory has no device for. The
		// not-found toast shows and the check counts as handled.
		if (mHandle == INVAILD_HANDLE || mBasedev == null) {
			invalidShortcut();
			Log.Tools.d("check launcher finish : invalid sn " + mDevSn);
		} else {
			Log.Tools.d("check launcher finish : sn " + mDevSn + ",dev = " + mBasedev);
			//在线才跳转
			if (!(mBasedev instanceof CommPushNotifyInterface || mBasedev instanceof LauncherInterface)
					|| !mBasedev.isOnline()) {
				// No finish on this path, so isInTask stays set and any posted timeout keeps
				// waiting. If the device is online but has neither interface, the later overTime
				// shows no toast.
				return false;
			}
			//跳转
			isInTask = false;
			// A device's push message names its page; a device without one opens as its shortcut does.
			PushMessage message = mBasedev instanceof CommPushNotifyInterface
					? ((CommPushNotifyInterface) mBasedev).getCommPushNotifyMessage() : null;
			if (message == null && mBasedev instanceof LauncherInterface) {
				((LauncherInterface) mBasedev).loadLauncher(BaseApplication.getGlobalContext());
			} else {
				gotoDevFragment(message);
			}
		}
		finish();
		return true;

	}

	/**
	 * 超时弹框
	 * 如果存在设备，并且是离线状态，则弹框提示离线，否则弹框提示设备不存在
	 */
	private void overTime() {
		if (mBasedev == null) {
			invalidShortcut();
		} else if (!mBasedev.isOnline()) {
			devOfflineShortcut();
		}
	}

	/**
	 * 提示本地设备不存在
	 */
	private void invalidShortcut() {
		AlertToast.showAlert(BaseApplication.getGlobalContext(),
				ThemeManager.getString(R.string.bsvw_config_not_found_dev));

		isInTask = false;

	}

	/**
	 * 提示设备为离线状态
	 */
	private void devOfflineShortcut() {
		AlertToast.showAlert(BaseApplication.getGlobalContext(),
				ThemeManager.getString(R.string.bsvw_comm_device_offline));

		isInTask = false;
	}

	/**
	 * 获取设备的handle，默认由序列号获取
	 */
	private int getDevHandle(boolean bySn) {
		int handle;
		if (bySn) {
			// A device already known by serial wins: its handle is returned directly, and mBasedev
			// is set as a side effect.
			mBasedev = UiShareData.sApiFactory.getDev(mDevSn.longValue());
			if (mBasedev != null) {
				return mBasedev.getHandle();
			}
			// A positive cached handle skips the login; otherwise fastLoginDev tries the serials.
			// For example, master 11 and slave 0 logs in by 11.
			handle = mHandle > 0 ? mHandle : fastLoginDev();
			if (handle == INVAILD_HANDLE) {
				return handle;
			}
		} else {
			handle = mHandle;
		}

		// mBasedev can still be null here if the factory has no device for this handle, which the
		// caller treats as invalid.
		mBasedev = UiShareData.sApiFactory.getDev(handle);
		return handle;
	}

	/**
	 * 根据sn 获取handle
	 * 大于0：登陆过
	 * -1：不是本地设备
	 */

	private int fastLoginDev() {
		// When both serials are set, the slave login runs last and its result overrides the
		// master's handle.
		if (mMasterSn != 0) {
			mHandle = Clib.jniPriorLogin(mMasterSn);
		}
		if (mSlaveSn != 0) {
			mHandle = Clib.jniPriorLogin(mSlaveSn);
		}
		Log.Tools.d("launcher get mHandle=" + mHandle);

		if (mHandle > 0) {
			// Records the handle-to-serial pair for the shortcut, but only after a successful
			// login.
			ShareData.sDataManager.setShortcutDev(mHandle, mDevSn);
			return mHandle;
		}

		return INVAILD_HANDLE;
	}


	/**
	 * 用户点击了启动页面
	 */
	@Override
	public boolean shortcutEnterance(Bundle b) {
		// a scene's shortcut runs its scene
		if (b != null && b.containsKey("rule_id")) {
			new ClibLnkgScene(b.getInt("user_id"), b.getInt("home_id"), b.getInt("rule_id"))
					.loadLauncher(BaseApplication.getGlobalContext());
			return true;
		}

		// Device path. A null bundle falls through and returns false.
		if (b != null) {
			if (isInTask) {
				Log.Tools.d("splash helper is still in working");
				return true;
			}
			mSlaveSn = b.getLong(PushManager.PUSH_DEV_SN);
			mMasterSn = b.getLong(PushManager.PUSH_DEV_MASTER_SN);

			Log.Tools.d("launcher start shortcutEntrance");

			mDevSn = getDevSn();
			// mDevSn is a Long, unboxed for this comparison; zero means both serials were 0.
			if (mDevSn == 0) {
				Log.Tools.d("launcher shortcutEntrance invalid");
				return false;
			} else {
				isInTask = true;
				mHandle = 0;

				// When the app wasn't running, the immediate check is skipped and only the delayed
				// check runs. When it was running, a failed immediate check falls back to the
				// delayed one.
				if (!PushManager.getInstance().isAppRunning() || !checkAndJumpPage(true)) {
					lookupDevice();

				}
				return true;
			}
		}

		return false;
	}

	/**
	 * 6s超时：区分是否设备存在，并跳转
	 */

	private void lookupDevice() {
		Log.Tools.d("check launcher start : sn " + mDevSn);

		// Clearing all pending callbacks first keeps at most one timeout queued.
		mLookupDevHandler.removeCallbacksAndMessages(null);
		mLookupDevHandler.postDelayed(mLookupRunnable, CHECK_TOTAL_TIME);
	}


	private long getDevSn() {
		// For example, slave 0 and master 42 gives 42, while slave 7 gives 7 even when a master
		// serial is present.
		return mSlaveSn == 0 ? mMasterSn : mSlaveSn;
	}

	/**
	 * 进入设备对应的页面
	 */
	private void gotoDevFragment(PushMessage message) {
		if (message != null) {
			if (message != null) {
				Bundle b = new Bundle();
				b.putInt("bf.k.handle", message.mHandle);
				b.putString("ba.k.fn", message.mGotoPage);
				b.putString("key.tab.idx.name", message.mGotoChildPage);
				b.putString("key.tab.idx.item.name", message.mGotoTabItemName);
				// Without a target page, the bundle is built but no fragment is started.
				if (message.mGotoPage != null) {
					SimpleActivity.startFragmentSingleTop(BaseApplication.getGlobalContext(), message.mGotoPage, b);
				}
			}
		} else {
			Log.Clib.e("notify message is null");
		}
	}

	/**
	 * 完成->重置所有变量
	 */
	private void finish() {
		release();
		isInTask = false;
	}

	/**
	 * Only cancels the pending timeout; unlike finish, it leaves isInTask unchanged.
	 */
	public void release() {
		//清空数据
		if (mLookupDevHandler != null) {
			Log.Tools.d("launcher release mLookupDevHandler");
			mLookupDevHandler.removeCallbacks(mLookupRunnable);
		}
	}
}
