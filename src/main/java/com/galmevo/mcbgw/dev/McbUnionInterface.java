package com.galmevo.mcbgw.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A sub-device that can join the gateway's union control rules.
 */
public interface McbUnionInterface {
    /**
     * @return union device type
     */
    int getUnionType();

    /**
     * A row of the union rule edit list
     *
     * @param fragment the page
     * @param clibUnionCtrlDev this device as chosen in the rule, null when not chosen
     * @return list data
     */
    BaseHolderData getMcbUnionHolderData(@NonNull BaseFragment fragment, ClibUnionCtrlDev clibUnionCtrlDev);
}
