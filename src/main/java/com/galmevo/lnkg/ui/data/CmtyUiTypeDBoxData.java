/*
 * Configures a distribution-box linkage item. The row shows whether all masked lines are on, all
 * are off, or they are mixed, and a tap opens a strip dialog with two choices. The choice sets
 * onoff to either the whole mask or zero, passes [mask, onoff] to invokeSetValue and refreshes the
 * row.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;

/**
 * 配电箱联动项: mask 为受控线路位, onoff 为这些线路的开关位. 值为 [mask, onoff].
 */
public class CmtyUiTypeDBoxData extends CmtyUiTypeTextData {
    public int mask;
    public int onoff;

    CmtyUiTypeDBoxData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        return mFragment != null;
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // Only bits inside mask count. Example: mask 0b0110 and onoff 0b0111 give on 0b0110, which
        // equals mask, so the row reads open all. Onoff 0b0010 gives a mix, and the row shows the
        // prompt to configure.
        int on = onoff & mask;
        // With mask 0, on is also 0, so this branch is skipped and the row reads close all.
        if (mask != 0 && on == mask) {
            desc = ThemeManager.getString(R.string.bsvw_swipe_menu_open_all);
        } else if (on == 0) {
            desc = ThemeManager.getString(R.string.bsvw_swipe_menu_close_all);
        } else {
            desc = ThemeManager.getString(R.string.lnkg_click_config);
        }
    }

    @Override
    public void onClickItem(View v) {
        final String openAll = ThemeManager.getString(R.string.bsvw_swipe_menu_open_all);
        String closeAll = ThemeManager.getString(R.string.bsvw_swipe_menu_close_all);
        StripDialogFragment dialog = DialogFactory.buildStripDialog(title, new String[]{openAll, closeAll}, null);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // The item is compared against the same openAll text shown in the dialog. Any
                // other item, which here means close all, clears onoff.
                onoff = openAll.equals(item) ? mask : 0;
                invokeSetValue(mask, onoff);
                notifyDataChanged();
            }
        });
        dialog.show(mFragment);
    }
}
