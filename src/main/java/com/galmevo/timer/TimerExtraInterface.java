package com.galmevo.timer;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.List;

/**
 * A device's own rows of the timer edit page, which change the edited timer.
 */
public interface TimerExtraInterface {

    /**
     * @param handle the device's handle
     */
    void setHandle(int handle);

    /**
     * Called when the edit page opens; the rows refresh the page through it.
     *
     * @return false when the rows cannot be shown
     */
    boolean initData(@NonNull BaseFragment baseFragment);

    /**
     * @return the rows for the edited timer, none for a timer of another device kind
     */
    List<BaseHolderData> provideItemData(ClibTimer clibTimer);

    /**
     * Called when the edit page closes.
     */
    boolean releaseAll();
}
