/*
 * Groups devices under one branch id with a fixed group icon, and reports an attribute mask that
 * ORs every member's bits, giving 0 for an empty list.
 */
package com.galmevo.centercontroller.dev;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.centercontroller.R;

public class AcCtrlBranchDev extends BranchDev<BaseDev> {

	public final static String sBranchId = "branch.AcCtrlDev";

	@Override
	public String branchId() {
		return sBranchId;
	}

	@Override
	public int getIconRid() {
		return R.drawable.ctrl_ic_group;
	}

	@Override
	public int getDevAttr() {
		int attr = 0;
		for (BaseDev dev : mDevList) {
			attr |= dev.getDevAttr();
		}
		return attr;
	}
}
