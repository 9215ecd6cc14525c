package com.galmevo.mcbgw.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;

/**
 * 网关兼容等级的选择面板: 默认、等级1、等级2.
 */
public class McbGwCompatLevelFragment {

    /**
     * 弹出选择面板, 确定时把选中的等级(0 默认, 1, 2)作为 Integer 放在点击视图的 tag 上回调.
     *
     * @param from     弹出面板的页面
     * @param level    当前的兼容等级, 作为初始选中项
     * @param listener 确定的回调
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
