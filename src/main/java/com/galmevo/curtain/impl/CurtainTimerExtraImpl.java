package com.galmevo.curtain.impl;

import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.impl.BaseTimerExtraImpl;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Curtain timers have no rows of their own on the timer edit page: a timer only opens or closes.
 */
public class CurtainTimerExtraImpl extends BaseTimerExtraImpl {

    @Override
    public List<BaseHolderData> provideItemData(ClibTimer clibTimer) {
        return new ArrayList<>(0);
    }
}
