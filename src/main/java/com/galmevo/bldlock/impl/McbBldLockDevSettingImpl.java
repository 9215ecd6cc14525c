/*
 * Builds the device settings list for this lock as a flat list: a title row, then a device-info
 * entry that opens the device info page and an upgrade-check entry.
 */
package com.galmevo.bldlock.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

public class McbBldLockDevSettingImpl extends DefaultDevSettingImpl {

    private McbBldLockSlave mcbBldLockSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Returns true only when the base class resolved a McbBldLockSlave; instanceof already
        // excludes null, so the null check that follows always holds.
        if (mBaseDev instanceof McbBldLockSlave) {
            mcbBldLockSlave = (McbBldLockSlave) mBaseDev;
            return mcbBldLockSlave != null;
        }

        return false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void data) {
        List<BaseHolderData> holderDataList = new ArrayList<>();
        // dev info
        holderDataList.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_dev_info), null, null));

        SimpleNextData deviceInfoData = buildCommDeviceInfoItem(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The device handle goes under the key "bf.k.handle" so the device info page shows
                // this device.
                bundle.putInt("bf.k.handle", mHandle);
                UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
            }
        });

        // Either builder may return null, and a null entry is left out of the list, so the list
        // can hold only the title row.
        if (deviceInfoData != null) {
            holderDataList.add(deviceInfoData);
        }

        SimpleNextData upgradeData = buildCommCheckUpgradeItem(mBaseDev);
        if (upgradeData != null) {
            holderDataList.add(upgradeData);
        }

        return holderDataList;
    }
}
