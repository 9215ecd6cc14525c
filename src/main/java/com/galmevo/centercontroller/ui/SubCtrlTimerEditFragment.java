package com.galmevo.centercontroller.ui;

import com.galmevo.base.api.BaseDev;
import com.galmevo.timer.ui.CommTimerEditFragment;

/**
 * Aircon controller sub-device timer edit page: adds or edits a timer of the air conditioner of
 * the page's id, opened from {@link SubCtrlTimerListFragment}.
 */
public class SubCtrlTimerEditFragment extends CommTimerEditFragment {

    @Override
    public BaseDev getBaseDev() {
        return SubCtrlTimerListFragment.getSubCtrlDev(super.getBaseDev(), mExtra);
    }
}
