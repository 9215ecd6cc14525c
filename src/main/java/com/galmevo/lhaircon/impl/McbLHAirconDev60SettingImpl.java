/*
 * initData runs the base setup and accepts the page only for a McbLHAirconSlave. provideItemData
 * then fills a fresh list with the common device info items for that same mBaseDev.
 */
package com.galmevo.lhaircon.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Fresh-air floor heater settings page: the common device info items.
 */
public class McbLHAirconDev60SettingImpl extends Default60DevSettingImpl {

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // A false result rejects the page for any other device type, and for null too, since
        // instanceof is false on null.
        return mBaseDev instanceof McbLHAirconSlave;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void none) {
        List<BaseHolderData> items = new ArrayList<>();
        loadCommDevInfoItems(items, mBaseDev);
        return items;
    }
}
