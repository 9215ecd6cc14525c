/*
 * Drip-variant plug that keeps all WunengDev behaviour and replaces only the launcher shortcut
 * drawable and the fallback large and small icons used when the equip-type lookup by serial
 * returns 0.
 */
package com.galmevo.wuneng.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.WunengInfo;

public class WunengDripDev extends WunengDev {

	public WunengDripDev(WunengInfo info) {
		super(info);
	}

	@Override
	public void createLauncher(@NonNull String name) {
		LauncherHelper.showCreateToast(new LauncherHelper(name, R.drawable.wung_ic_launcher_drawable_wifi_jnb,
				new LauncherHelper.Builder()
						.setDeviceSn(getSn())).create());
	}

	@Override
	public int getIconRid() {
		int rid = getEquipIconRid();
		return rid != 0 ? rid : R.drawable.wung_dev_icon_wifi_jnb;
	}

	@Override
	public int getSmallIconRid() {
		int rid = getEquipColorfulIconRid();
		return rid != 0 ? rid : R.drawable.wung_colorful_dev_icon_jnb;
	}
}
