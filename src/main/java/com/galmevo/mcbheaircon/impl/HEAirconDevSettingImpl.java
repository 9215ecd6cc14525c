/*
 * Builds the flat device-settings list for this air conditioner. initData accepts only a
 * HEAirconSlave, and provideItemData returns a title row followed by the device-info entry and the
 * upgrade-check entry. Either entry is left out when its builder returns null, so the list holds
 * one to three rows.
 */
package com.galmevo.mcbheaircon.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class HEAirconDevSettingImpl extends DefaultDevSettingImpl {
	private HEAirconSlave mHeSlave;

	@Override
	public boolean initData(@NonNull BaseFragment target) {
		super.initData(target);
		boolean enable = false;
		// Any other device type leaves mHeSlave unset and makes initData return false.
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
		items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_dev_info),
				null, null));
		// The click opens the shared device-info page with the handle as it stands at click time.
		BaseHolderData simple_data = buildCommDeviceInfoItem(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("bf.k.handle", mHandle);
				UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
			}
		});
		// Null results from the shared builders are skipped instead of being added as empty rows.
		if (simple_data != null) {
			items.add(simple_data);
		}
		simple_data = buildCommCheckUpgradeItem(mBaseDev);
		if (simple_data != null) {
			items.add(simple_data);
		}

		return items;
	}

}
