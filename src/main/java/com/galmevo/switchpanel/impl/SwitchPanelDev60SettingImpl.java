/*
 * Builds the settings list for a switch panel. initData binds the device. provideItemData then
 * adds a device-control group holding a rename entry and, for panels that support the on-mode, a
 * power-loss memory entry, followed by the common device-info items. initData has to succeed
 * first, because the items read mSlave.
 */
package com.galmevo.switchpanel.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.cmpg.CmpgModifyNameFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.ui.SwitchPanelDDSettingsFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关面板设置页：重命名、断电记忆（支持时）和通用的设备信息
 */
public class SwitchPanelDev60SettingImpl extends Default60DevSettingImpl {
    private SwitchPanelSlave mSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // For any other device type it returns false and leaves mSlave null; the super result is
        // not used.
        if (!(mBaseDev instanceof SwitchPanelSlave)) {
            return false;
        }
        mSlave = (SwitchPanelSlave) mBaseDev;
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void v) {
        List<BaseHolderData> items = new ArrayList<>();
        loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildRenameItem())
                .addChildData(buildPowerMemoryItem());
        loadCommDevInfoItems(items, mSlave);
        return items;
    }

    private SimpleNextData buildRenameItem() {
        return buildNextItem(ThemeManager.getString(R.string.bsvw_comm_rename), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Renames the device as a whole through the shared name page, not its
                        // individual roads.
                        CmpgModifyNameFragment.showThisPage(mBaseFragment, mHandle);
                    }
                });
    }

    private SimpleNextData buildPowerMemoryItem() {
        // 只有支持分路+总控模式的面板才有断电记忆
        if (mSlave == null || !mSlave.isSupportOnMode()) {
            return null;
        }
        return buildNextItem(ThemeManager.getString(R.string.swpn_interrupte_memory_item), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the power-loss memory page for this device's handle.
                        SwitchPanelDDSettingsFragment.showThisPage(getContext(), mHandle);
                    }
                });
    }
}
