/*
 * Gives the icon and name resources for a branch that groups ScpnT10Slave devices; ScpnModule.run
 * registers it under sBranchId.
 */
package com.galmevo.scpn.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.t10.ScpnT10Slave;

public class ScpnBranchSlave extends BranchDev<ScpnT10Slave> {
	public static final String sBranchId =  "branch.ScpnSlave";

	@Override
	public int getIconRid() {
		return R.drawable.scpn_t10_dev_ic_in_group;
	}

	@Override
	public int getNameRid() {
		return R.string.scpn_group_name;
	}
}
