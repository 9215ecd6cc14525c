/*
 * Builds the settings list for a smart box device. The list holds, in order, a device-control
 * title, a rename row, a pair-management row, a desktop-shortcut row and the common device-info
 * rows. The rename and pair-management rows open the same SmartBoxLineManageFragment page and
 * differ only in the mode byte they pass to it. mBaseFragment, mHandle and mBaseDev are inherited
 * from the base settings implementation.
 */
package com.galmevo.smartbox.impl;

import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.ui.SmartBoxLineManageFragment;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class SmartBoxDev60SettingImpl extends Default60DevSettingImpl {

    @Override
    public List<BaseHolderData> provideItemData(Void status) {
        final List<BaseHolderData> list = new ArrayList<>();
        list.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control),
                null, null));
        list.add(buildRenameItem());
        list.add(buildPairManageItem());
        list.add(buildCommDesktopShortcut());
        // The common device-info builder returns several items, so they are appended with addAll
        // rather than add.
        list.addAll(buildCommDevInfoItems(mBaseDev));
        return list;
    }

    /**
     * 构建重命名的Item
     *
     * @return 重命名的Item
     */
    private BaseHolderData buildRenameItem() {
        return buildNextItem(ThemeManager.getString(R.string.sbox_line_rename),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode byte 1 opens the line-management page in rename mode for this
                        // device handle.
                        SmartBoxLineManageFragment.showThisPage(mBaseFragment,
                                mHandle, (byte) 1);
                    }
                });
    }

    /**
     * 构建对码管理的Item.
     *
     * @return 对码管理的Item.
     */
    private BaseHolderData buildPairManageItem() {
        return buildNextItem(ThemeManager.getString(R.string.sbox_pair_manager),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode byte 2 opens the same page as the rename row, switched to pair
                        // management.
                        SmartBoxLineManageFragment.showThisPage(mBaseFragment
                                , mHandle, (byte) 2);
                    }
                });
    }
}
