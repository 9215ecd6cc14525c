/*
 * Builds the settings list for a 60-series lock. initData keeps the device as a YtLockSlave.
 * provideItemData then assembles a device-control title, a set-password row and the shared
 * device-info rows. The password row depends on mSlave, so it is left out unless initData
 * succeeded first.
 */
package com.galmevo.ytlock.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.ytlock.R;
import com.galmevo.ytlock.dev.YtLockSlave;
import com.galmevo.ytlock.ui.YtLockSetPasswordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 60 系列门锁的设置页面实现类
 */
public class YtLock60SettingImpl extends Default60DevSettingImpl {
	// 门锁从机对象
	private YtLockSlave mSlave;

	@Override
	public boolean initData(@NonNull BaseFragment fragment) {
		// mBaseDev is read only after the superclass initData has run.
		super.initData(fragment);
		if (mBaseDev != null && mBaseDev instanceof YtLockSlave) {
			mSlave = (YtLockSlave) mBaseDev;
			return true;
		}
		// If the device is absent or of another type, false is returned and mSlave keeps whatever
		// value it had.
		return false;
	}

	@Override
	public List<BaseHolderData> provideItemData(Void data) {
		List<BaseHolderData> datas = new ArrayList<>();
		String title = ThemeManager.getString(R.string.bsvw_dev_setting_device_control);
		datas.add(buildTitleItem(title, null, null));
		// 设置密码
		SimpleNextData item = buildSetPasswordItem();
		if (item != null) {
			datas.add(item);
		}
		// The list order is always the title, then the optional password row, then the common
		// device-info rows.
		datas.addAll(buildCommDevInfoItems(mSlave));
		return datas;
	}

	private SimpleNextData buildSetPasswordItem() {
		if (mSlave == null) {
			return null;
		}
		String title = ThemeManager.getString(R.string.ylck_set_lock_password);
		return buildNextItem(title, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mSlave is checked again when the row is tapped; if it is null, a
						// connecting toast is shown instead of opening the page.
						if (mSlave != null) {
							Bundle data = new Bundle();
							// Passes this page's device handle to the password page under the key
							// "bf.k.handle".
							data.putInt("bf.k.handle", mHandle);
							SimpleActivity.startFragment(getContext(), YtLockSetPasswordFragment.class, data);
						} else {
							String msg = ThemeManager.getString(R.string.bsvw_comm_connecting);
							AlertToast.showAlert(getContext(), msg);
						}
					}
				});
	}

}
