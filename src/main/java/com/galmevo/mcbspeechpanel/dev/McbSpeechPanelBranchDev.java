/*
 * Branch entry for speech panel slaves, supplying the group icon and the branch id that
 * McbSpeechPanelSlave.branchId returns for bound devices.
 */
package com.galmevo.mcbspeechpanel.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mcbspeechpanel.R;

public class McbSpeechPanelBranchDev extends BranchDev<McbSpeechPanelSlave> {
    public static final String sBranchId = "branch.McbSpeechPanelSlave";

    @Override
    public int getIconRid() {
        return R.drawable.mbsp_dev_icon_in_group;
    }

    @Override
    public String branchId() {
        return sBranchId;
    }
}
