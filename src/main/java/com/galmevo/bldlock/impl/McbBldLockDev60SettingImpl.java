/*
 * Builds the device settings list for this lock in the grouped "60" settings style: a single
 * device-info group holding a device-info entry and an upgrade-check entry.
 */
package com.galmevo.bldlock.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class McbBldLockDev60SettingImpl extends Default60DevSettingImpl {

    private McbBldLockSlave mcbBldLockSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Returns true only when the base class resolved a McbBldLockSlave; instanceof is false
        // for null, so the later null check always passes.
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
        loadGroupItem(holderDataList, ThemeManager.getString(R.string.bsvw_dev_setting_dev_info))
                .addChildData(buildCommDeviceInfoItem(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The device handle is passed under the key "bf.k.handle" so the device info page
                // can find the same device.
                bundle.putInt("bf.k.handle", mHandle);
                UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
            }
        })).addChildData(buildCommCheckUpgradeItem(mBaseDev));

        return holderDataList;
    }

}
