/*
 * Builds the settings list for a scene-panel device in the 60-style settings screen: a title, a
 * rename entry that opens the rename page for the device handle, then the framework's common
 * device info rows. initData must succeed first, since it stores the device as a ScpnCpSlave that
 * the later steps read.
 */
package com.galmevo.scpn.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.ui.cp.ScpnCpRenameFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

public class ScpnCp60SettingImpl extends Default60DevSettingImpl {

    private ScpnCpSlave mSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // Called first because the type check below reads mBaseDev.
        super.initData(fragment);
        // Devices that are not a ScpnCpSlave fail here, and mSlave is not assigned.
        if (mBaseDev == null || !(mBaseDev instanceof ScpnCpSlave)) {
            return false;
        }

        mSlave = (ScpnCpSlave) mBaseDev;
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void v) {
        List<BaseHolderData> items = new ArrayList<>();
        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));

        SimpleNextData item;
        item = buildRenameItem();
        // The rename row is left out when no slave is held.
        if (item != null) {
            items.add(item);
        }

        // Common rows are built from mSlave as it stands, after the optional rename row.
        items.addAll(buildCommDevInfoItems(mSlave));

        return items;
    }

    private SimpleNextData buildRenameItem() {
        if (null == mSlave) {
            return null;
        }
        return buildNextItem(ThemeManager.getString(R.string.bsvw_comm_rename), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rechecked at click time; with no slave, a connecting alert is shown
                        // instead of the page.
                        if (null != mSlave) {
                            ScpnCpRenameFragment.showThisPage(getContext(), mHandle);
                        } else {
                            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_connecting));
                        }
                    }
                });
    }
}
