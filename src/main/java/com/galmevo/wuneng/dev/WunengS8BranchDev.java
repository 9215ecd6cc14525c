/*
 * Groups WunengS8Dev members under one branch entry. The group reports power on if any member is
 * on. ctrlPower goes to every member. A non-quick open shows WunengS8ControlFragment.
 */
package com.galmevo.wuneng.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.ui.WunengS8ControlFragment;

public class WunengS8BranchDev extends BranchDev<WunengS8Dev>
        implements IWunengCtrl {

    /**
     * WunengS8Dev.branchId() returns this constant, which links each member to this group.
     */
    public static final String sBranchId = "branch.WunengS8Dev";

    @Override
    public int getIconRid() {
        return R.drawable.wung_dev_icon_group_s8;
    }

    @Override
    public int getNameRid() {
        return R.string.wung_device_name;
    }

    @Override
    public boolean isPowerOn() {
        // Stops at the first member that is on. An empty list or all members off returns false.
        for (WunengS8Dev baseDev: mDevList) {
            boolean on = baseDev.isPowerOn();
            if(on == true) {
                return on;
            }
        }
        return false;
    }


    @Override
    public int ctrlPower(boolean open) {
        // The result is -1 unless at least one member returns 0 for the command.
        int result = -1;
        for (WunengS8Dev baseDev : mDevList) {
            int ret = baseDev.ctrlPower(open);
            if (ret == 0) result = 0;
        }
        return result;
    }

    @Override
    public boolean gotoControlPage(BaseFragment curFragment, boolean isQuick) {
        if (isQuick) {
            return super.gotoControlPage(curFragment, true);
        } else {
            return showBranchPage(curFragment, WunengS8ControlFragment.class);
        }
    }

}
