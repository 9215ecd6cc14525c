/*
 * Builds the lock's settings list in the 6.0 layout as one group, device info. It has two items:
 * one opens the device info page for mHandle, the other checks mBaseDev for an upgrade. The data
 * argument is not read.
 */
package com.galmevo.bolt.impl;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bolt.R;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock settings (6.0 layout): device info and upgrade check.
 */
public class McbBoltDev60SettingImpl extends Default60DevSettingImpl {

    @Override
    public List<BaseHolderData> provideItemData(Void data) {
        List<BaseHolderData> holderDataList = new ArrayList<>();
        loadGroupItem(holderDataList, ThemeManager.getString(R.string.bsvw_dev_setting_dev_info))
                .addChildData(buildCommDeviceInfoItem(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The handle goes under "bf.k.handle", the same key the tab pages use.
                        Bundle bundle = new Bundle();
                        bundle.putInt("bf.k.handle", mHandle);
                        UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                    }
                })).addChildData(buildCommCheckUpgradeItem(mBaseDev));
        return holderDataList;
    }
}
