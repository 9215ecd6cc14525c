/*
 * Builds the settings list for a lock device. initData keeps the device as a YtLockSlave.
 * provideItemData assembles a device-control title, a set-password row when mSlave is set, and the
 * shared device-info rows. It produces the same items as YtLock60SettingImpl but extends
 * DefaultDevSettingImpl.
 */
package com.galmevo.ytlock.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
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

public class YtLockSettingImpl extends DefaultDevSettingImpl{

	private YtLockSlave mSlave;

	@Override
	public boolean initData(@NonNull BaseFragment fragment) {
		super.initData(fragment);

		// A missing device or any other device type is rejected before the cast; mSlave is left
		// unchanged.
		if (mBaseDev == null || !(mBaseDev instanceof YtLockSlave)) {
			return false;
		}
		mSlave = (YtLockSlave) mBaseDev;
		return true;
	}

	@Override
	public List<BaseHolderData> provideItemData(Void data) {
		List<BaseHolderData> datas = new ArrayList<>();
		datas.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
		SimpleNextData item = buildSetPasswordItem();
		if (item != null) {
			datas.add(item);
		}
		// The common device-info rows always come after the optional password row.
		datas.addAll(buildCommDevInfoItems(mSlave));
		return datas;
	}

	private SimpleNextData buildSetPasswordItem() {
		if (mSlave == null) {
			return null;
		}
		// Tapping the row opens YtLockSetPasswordFragment with this page's handle; if mSlave has
		// become null by then, a connecting toast is shown instead.
		return buildNextItem(ThemeManager.getString(R.string.ylck_set_lock_password), null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSlave != null) {
					Bundle data = new Bundle();
					data.putInt("bf.k.handle", mHandle);
					SimpleActivity.startFragment(getContext(), YtLockSetPasswordFragment.class, data);
				} else {
					AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_connecting));
				}
			}
		});
	}

}
