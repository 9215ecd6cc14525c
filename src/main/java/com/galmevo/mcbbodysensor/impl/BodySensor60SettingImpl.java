/*
 * Builds the body sensor's settings page: an alarm-interval row, a common ring row and the common
 * device info rows. initData must run first; it binds the BodySensorSlave and caches the current
 * interval, which the row text, the wheel dialog's preselection and the confirm handler all share.
 * Confirming the dialog maps the wheel index to seconds and sends it through setIntervalTime.
 * Volume keys adjust the notification and music streams through CommRingHelper.
 */
package com.galmevo.mcbbodysensor.impl;

import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BodySensor60SettingImpl extends Default60DevSettingImpl {

	private BodySensorSlave mSensorSlave;
	/**
	 * Interval in seconds, shared by the row label, the dialog's current value and the value sent
	 * on confirm.
	 */
	private int mAlarmInterval;

	private static final int DEFAULT_ALARM_INTERVAL = 5;// 默认报警间隔 5 s

	@Override
	public boolean initData(@NonNull BaseFragment attachFragment) {
		super.initData(attachFragment);
		// Returns false for anything other than a body sensor, so the later code can rely on
		// mSensorSlave being set.
		if (mBaseDev == null || !(mBaseDev instanceof BodySensorSlave)) {
			return false;
		}
		mSensorSlave = (BodySensorSlave) mBaseDev;

		mAlarmInterval = mSensorSlave.getAlarmIntervalTime();
		// A missing alarm-time block reads as 0, so the page then shows and preselects 5 s.
		if (mAlarmInterval < DEFAULT_ALARM_INTERVAL) {
			// 小于默认值时, 使用默认报警间隔
			mAlarmInterval = DEFAULT_ALARM_INTERVAL;
		}

		return true;
	}

	@Override
	public List<BaseHolderData> provideItemData(Void empty) {
		ArrayList<BaseHolderData> holders = new ArrayList<>();

		// 初始化设备设置列表数据
		loadGroupItem(holders, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
				// 间隔时间
				.addChildData(buildNextItem(ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring_space),
				getHmBodyShowTime(mAlarmInterval), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The preselection is computed when the row is clicked, so it reflects any
						// value confirmed earlier.
						showHMBodyDetectTimeDialog(getWheelDesc());
					}
				}))
				// 通用铃声设置
				.addChildData(buildCommRingItem());
		// 默认项目
		loadCommDevInfoItems(holders, mSensorSlave);

		return holders;
	}

	@Override
	public boolean releaseAll() {
		mSensorSlave = null;
        // Stops any ring preview started from the ring row before the page is torn down.
        CommRingHelper.getInstance().releaseMediaPlay();
		return super.releaseAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
            // Each key press moves both streams one step and refreshes the page; returning true
            // consumes the key.
            CommRingHelper.getInstance().addVolume(AudioManager.STREAM_NOTIFICATION, 1);
            CommRingHelper.getInstance().addVolume(AudioManager.STREAM_MUSIC, 1);
			if (mBaseFragment != null) {
				mBaseFragment.refreshPageUi();
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
            CommRingHelper.getInstance().subVolume(AudioManager.STREAM_NOTIFICATION, 1);
            CommRingHelper.getInstance().subVolume(AudioManager.STREAM_MUSIC, 1);
			if (mBaseFragment != null) {
				mBaseFragment.refreshPageUi();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Splits seconds into minutes and seconds using the full-length unit strings; for example 90
	 * gives "1", the minutes text, "30", then the seconds text. Zero gives an empty string.
	 */
	private String getHmBodyShowTime(int valueJ) {
		int min = valueJ / 60;
		int second = valueJ % 60;
		String mins = ThemeManager.getString(R.string.fmwk_timeformat_mins_full);
		String sec = ThemeManager.getString(R.string.fmwk_timeformat_seconds);

		if (min == 0 && second == 0) {
			return "";
		} else if (min == 0) {
			return second + sec;
		} else if (second == 0) {
			return min + mins;
		} else {
			return min + mins + second + sec;
		}
	}

	/**
	 * Produces zero-padded text with the short unit strings, built exactly like the dialog
	 * entries, so the wheel can preselect by string equality; for example 60 gives "01" plus the
	 * minutes unit, which is entry 4.
	 */
	private String getWheelDesc() {
		int valueJ = mAlarmInterval;
		int min = valueJ / 60;
		int second = valueJ % 60;
		String mins = ThemeManager.getString(R.string.fmwk_timeformat_mins);
		String sec = ThemeManager.getString(R.string.fmwk_timeformat_second);
		String time = "";
		if (min == 0 && second == 0) {
			time = "";
		} else if (min == 0) {
			time = String.format(Locale.CHINA,"%02d", second) + sec;
		} else if (second == 0) {
			time = String.format(Locale.CHINA,"%02d", min) + mins;
		} else {
			time = String.format(Locale.CHINA,"%02d", min) + mins + String.format(Locale.CHINA,"%02d", second) + sec;
		}

		return time;
	}

	// 单位s
	private int parseAlarmInterval(int value) {
		int interval;
		switch (value) {
		case 1:
			interval = 10;
			break;
		case 2:
			interval = 30;
			break;
		case 3:
			interval = 45;
			break;
		case 4:
			interval = 60;
			break;
		case 5:
			interval = 120;
			break;
		case 6:
			interval = 180;
			break;
		case 7:
			interval = 300;
			break;
		case 8:
			interval = 600;
			break;
		case 9:
			interval = 900;
			break;
		default:
			interval = 5;
			break;
		}
		return interval;
	}

	private void showHMBodyDetectTimeDialog(String desc) {
		// 间隔时间选项
		List levelData = new ArrayList<>();
		levelData.add("05" + ThemeManager.getString(R.string.fmwk_timeformat_second));
		levelData.add("10" + ThemeManager.getString(R.string.fmwk_timeformat_second));
		levelData.add("30" + ThemeManager.getString(R.string.fmwk_timeformat_second));
		levelData.add("45" + ThemeManager.getString(R.string.fmwk_timeformat_second));
		levelData.add("01" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
		levelData.add("02" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
		levelData.add("03" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
		levelData.add("05" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
		levelData.add("10" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
		levelData.add("15" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
		// 构造dialog
		final WheelDialogFragment wheelDialogFragment = DialogFactory.buildWheelDialog(
				ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring_space), null);
		// Column id 2 is read again with getSelectedIndex(2) in the confirm handler, so both must
		// match.
		WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
		// 数据以及当前值
		item.setDataSource(levelData);
		item.currentValue(desc);
		wheelDialogFragment.addItems(item);
		// 按钮设置
		wheelDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断权限
				if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
					return;
				}
				// 设置值
				int position = wheelDialogFragment.getSelectedIndex(2);
				// The local value is updated before sending and is kept whatever ret is; for
				// example index 3 becomes 45 s, which is sent as 9.
				mAlarmInterval = parseAlarmInterval(position);
				int ret = mSensorSlave.setIntervalTime(mAlarmInterval);
				Log.Fragment.i("----set setIntervalTime (byte) (time / 5): %d, ret: %d", mAlarmInterval, ret);
			}
		});
		wheelDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
		wheelDialogFragment.show(mBaseFragment);
	}
}
