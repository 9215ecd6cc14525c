/*
 * Presents a group of devices as one branch entry. Reads of power state, current, power and
 * voltage come from the prime device, but only when it implements WnF1PdxDev; otherwise they
 * return false or 0. ctrlPower goes to every member in mDevList that implements WnF1PdxDev. A
 * quick open goes through the base navigation, and a normal open shows WnF1PdxControlFragment.
 */
package com.galmevo.wuneng.dev;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.wnf1.WnF1PdxDev;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.ui.WnF1PdxControlFragment;

public class WunengF1PdxBranchDev extends BranchDev<BaseDev>
        implements WnF1PdxDev {

    @Override
    public int getIconRid() {
        return R.drawable.wung_dev_icon_group_f1_pdx;
    }

    @Override
    public int getNameRid() {
        return R.string.wung_group_name_pdx;
    }

    @Override
    public boolean gotoControlPage(BaseFragment curFragment, boolean isQuick) {
        // Quick mode hands off to the base class with isQuick still true and never opens the group
        // fragment.
        if (isQuick) {
            return super.gotoControlPage(curFragment, true);
        } else {
            return showBranchPage(curFragment, WnF1PdxControlFragment.class);
        }
    }

    // power

    @Override
    public boolean isPowerOn() {
        BaseDev prime = getPrimeDev();
        // The instanceof check returns false rather than throwing when there is no prime device or
        // it is of another type.
        return (prime instanceof WnF1PdxDev) && ((WnF1PdxDev) prime).isPowerOn();
    }

    @Override
    public int ctrlPower(boolean open) {
        // The result stays -1 unless at least one member returns 0. For example, members returning
        // -1, 0 and -1 give 0. An empty list, or one with no WnF1PdxDev members, gives -1.
        int result = -1;
        for (BaseDev baseDev : mDevList) {
            if (!(baseDev instanceof WnF1PdxDev)) continue;
            int ret = ((WnF1PdxDev) baseDev).ctrlPower(open);
            if (ret == 0) result = 0;
        }
        return result;
    }

    @Override
    public float getCurrent() {
        BaseDev prime = getPrimeDev();
        return (prime instanceof WnF1PdxDev) ? ((WnF1PdxDev) prime).getCurrent() : 0;
    }

    @Override
    public int getPower() {
        BaseDev prime = getPrimeDev();
        return (prime instanceof WnF1PdxDev) ? ((WnF1PdxDev) prime).getPower() : 0;
    }

    @Override
    public int getVoltage() {
        BaseDev prime = getPrimeDev();
        return (prime instanceof WnF1PdxDev) ? ((WnF1PdxDev) prime).getVoltage() : 0;
    }

}
