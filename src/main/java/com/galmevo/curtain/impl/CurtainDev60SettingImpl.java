package com.galmevo.curtain.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Curtain settings page: the common device items (name, room, info).
 */
public class CurtainDev60SettingImpl extends Default60DevSettingImpl {

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        return mBaseDev instanceof CurtainDev;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void none) {
        List<BaseHolderData> items = new ArrayList<>();
        loadCommDevInfoItems(items, mBaseDev);
        return items;
    }
}
