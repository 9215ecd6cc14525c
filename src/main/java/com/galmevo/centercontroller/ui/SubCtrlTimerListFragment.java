package com.galmevo.centercontroller.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.timer.ui.CommTimerListFragment;

/**
 * Aircon controller sub-device timer list: the timers of the air conditioner of the page's id.
 */
public class SubCtrlTimerListFragment extends CommTimerListFragment {

    @Override
    public BaseDev getBaseDev() {
        return getSubCtrlDev(super.getBaseDev(), mExtra);
    }

    /** The edit page gets the air conditioner's id too, and finds it as this list does. */
    @Override
    protected void startEditPage(@NonNull Bundle data) {
        data.putInt("bf.k.handle", mHandle);
        data.putByte(SubCtrlTabFragment.KEY_SUB_CTRL_ID, mExtra.getByte(SubCtrlTabFragment.KEY_SUB_CTRL_ID, (byte) 0));
        SimpleActivity.startFragment(getContext(), SubCtrlTimerEditFragment.class, data);
    }

    /** The controller's air conditioner of the id in the arguments; another device as it is. */
    static BaseDev getSubCtrlDev(BaseDev dev, @NonNull Bundle extra) {
        if (dev instanceof AbsAcCtrlDev) {
            return ((AbsAcCtrlDev) dev).getSubCtrlDevById(extra.getByte(SubCtrlTabFragment.KEY_SUB_CTRL_ID, (byte) 0));
        }
        return dev;
    }
}
