/*
 * Builds the settings list for a scene-panel device: a device-control title, a rename entry that
 * opens the rename page for the device handle, and the framework's common device info rows. The
 * list depends on initData having first stored the device as a ScpnCpSlave.
 */
package com.galmevo.scpn.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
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

public class ScpnCpSettingImpl extends DefaultDevSettingImpl {

    private ScpnCpSlave mSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // Runs first, since the check below reads mBaseDev.
        super.initData(fragment);
        // Other device types fail here and mSlave is not assigned, so no rename row is added
        // later.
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
                        // Checked again at click time; without a slave, a connecting alert is
                        // shown rather than the page.
                        if (null != mSlave) {
                            ScpnCpRenameFragment.showThisPage(getContext(), mHandle);
                        } else {
                            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_connecting));
                        }
                    }
                });
    }
}
