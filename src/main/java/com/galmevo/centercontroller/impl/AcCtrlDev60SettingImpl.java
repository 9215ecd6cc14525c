/*
 * Settings page for an aircon controller that lists only the common device info items of the base
 * class.
 */
package com.galmevo.centercontroller.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Aircon controller settings page: the common device info items.
 */
public class AcCtrlDev60SettingImpl extends Default60DevSettingImpl {

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Runs the base setup first, then reports success only when the bound device is an aircon
        // controller.
        return mBaseDev instanceof AbsAcCtrlDev;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void none) {
        List<BaseHolderData> items = new ArrayList<>();
        loadCommDevInfoItems(items, mBaseDev);
        return items;
    }
}
