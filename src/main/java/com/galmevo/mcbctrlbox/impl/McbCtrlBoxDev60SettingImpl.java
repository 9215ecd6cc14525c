/*
 * Builds the control box's settings list as row data, in a fixed order. The rows are a device
 * control title, rename, line naming (only for a three-line relay box), remote configuration, the
 * desktop shortcut, and then the common device info rows. Each next-row opens its page for mHandle
 * when tapped.
 */
package com.galmevo.mcbctrlbox.impl;

import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.cmpg.CmpgModifyNameFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbctrlbox.ui.McbCtrlBoxRenameFragment;
import com.galmevo.mcbctrlbox.ui.rmt.McbCtrlBoxRmtListFragment;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制盒设置页: rename the box, name the relay lines (relay box), manage the remotes, the
 * desktop shortcut and the device info.
 */
public class McbCtrlBoxDev60SettingImpl extends Default60DevSettingImpl {

    @Override
    public List<BaseHolderData> provideItemData(Void param) {
        List<BaseHolderData> items = new ArrayList<>();
        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        items.add(buildNextItem(ThemeManager.getString(R.string.bsvw_comm_rename), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This shared rename page edits the box's own name, not the names of its
                        // lines.
                        CmpgModifyNameFragment.showThisPage(mBaseFragment, mHandle);
                    }
                }));
        // stat stays null when the device object is not a control box slave, and that drops the
        // line naming row.
        ClibCtrlBoxStat stat = mBaseDev instanceof McbCtrlBoxSlave
                ? ((McbCtrlBoxSlave) mBaseDev).getClibCtrlBoxStat() : null;
        // In mSwitchInit, 4 is the three-line relay kind; the motor kinds 1 and 2 have no lines to
        // name.
        if (stat != null && stat.mSwitchInit == 4) {
            items.add(buildNextItem(ThemeManager.getString(R.string.cbox_line_rename), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            McbCtrlBoxRenameFragment.showThisPage(getContext(), mHandle);
                        }
                    }));
        }
        items.add(buildNextItem(ThemeManager.getString(R.string.cbox_rmt_config), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        McbCtrlBoxRmtListFragment.showThisPage(getContext(), mHandle);
                    }
                }));
        items.add(buildCommDesktopShortcut());
        // buildCommDevInfoItems can return several rows, which is why addAll is used.
        items.addAll(buildCommDevInfoItems(mBaseDev));
        return items;
    }
}
