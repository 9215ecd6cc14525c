/*
 * Groups formaldehyde sensor slaves in one branch; refreshCh2o asks every member to refresh and
 * reports true if at least one request succeeded.
 */
package com.galmevo.ch2o.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.ch2o.R;

public class McbCh2oBranchDev extends BranchDev<McbCh2oSlave> implements McbCh2oMainPageInterface {
	public static final String sBranchId = "branch.mcbch2odev";

	@Override
	public int getDescType() {
		return 2;
	}

	@Override
	public int getIconRid() {
		return R.drawable.ch2o_group_icon;
	}

	@Override
	public boolean refreshCh2o() {
		boolean result = false;
		for (McbCh2oSlave dev : mDevList) {
			result |= dev.refreshCh2o();
		}
		return result;
	}
}
