package com.galmevo.centercontroller.ui;

import com.galmevo.base.api.BaseDev;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.timer.ui.CommTimerListFragment;

/**
 * Aircon controller sub-device timer list: the timers of the air conditioner of the page's id.
 */
public class SubCtrlTimerListFragment extends CommTimerListFragment {

    @Override
    public BaseDev getBaseDev() {
        BaseDev dev = super.getBaseDev();
        if (dev instanceof AbsAcCtrlDev) {
            return ((AbsAcCtrlDev) dev).getSubCtrlDevById(mExtra.getByte(SubCtrlTabFragment.KEY_SUB_CTRL_ID, (byte) 0));
        }
        return dev;
    }
}
