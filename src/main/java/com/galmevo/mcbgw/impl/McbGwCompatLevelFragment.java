package com.galmevo.mcbgw.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;

/**
 * Panel to choose the gateway's compat level: default, level 1, level 2.
 */
public class McbGwCompatLevelFragment {

    /**
     * Shows the panel; on OK the chosen level (0 default, 1, 2) is set as an Integer tag on the clicked view and the listener is called.
     *
     * @param from     page that shows the panel
     * @param level    current compat level, selected first
     * @param listener called on OK
     */
    public static void showThisDialog(@NonNull BaseFragment from, int level,
            final View.OnClickListener listener) {
        final BottomDialogFragment dialog = DialogFactory.buildBottomDialog(null,
                new String[] {
                        ThemeManager.getString(R.string.bsvw_comm_default),
                        ThemeManager.getString(R.string.mbgw_level) + "1",
                        ThemeManager.getString(R.string.mbgw_level) + "2"
                }, level);
        dialog.setTitle(ThemeManager.getString(R.string.mbgw_compat_level));
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    v.setTag(dialog.getSelectedIndex());
                    listener.onClick(v);
                }
            }
        });
        dialog.show(from);
    }
}
