/*
 * Supplies the device-settings list for this air conditioner in the 60-style layout. initData
 * binds the device and reports whether it is a HEAirconSlave, and provideItemData builds one
 * device-info group that holds the info entry and the upgrade-check entry.
 */
package com.galmevo.mcbheaircon.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class HEAirconDev60SettingImpl extends Default60DevSettingImpl{
	private HEAirconSlave mHeSlave;

	@Override
	public boolean initData(@NonNull BaseFragment target) {
		super.initData(target);
		boolean enable = false;
		// initData returns true only when mBaseDev is a HEAirconSlave; any other type leaves
		// mHeSlave unset.
		if (mBaseDev instanceof HEAirconSlave) {
			mHeSlave = (HEAirconSlave)mBaseDev;
			if (mHeSlave != null) {
				enable = true;
			}
		}
		return enable;
	}

	@Override
	public List<BaseHolderData> provideItemData(Void none) {
		List<BaseHolderData> items = new ArrayList<>();
		loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_dev_info))
				.addChildData(buildCommDeviceInfoItem(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mHandle is read when the click happens, so the page opens for whatever
						// handle is set at that time.
						Bundle bundle = new Bundle();
						bundle.putInt("bf.k.handle", mHandle);
						UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
					}
				}))
				.addChildData(buildCommCheckUpgradeItem(mBaseDev));
		return items;
	}
}
