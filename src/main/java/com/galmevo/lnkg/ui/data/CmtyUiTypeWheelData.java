/*
 * Lets the user pick one entry from a list of texts in a single-wheel dialog, and stores the
 * integer at the same index as the value. The row looks the value up in rangeValue to show its
 * text. On confirm, the picked index is mapped back to a value and passed on through
 * invokeWheelValue, then the row is refreshed. Subclasses override invokeWheelValue to report
 * extra values, and buildWheelDialog is shared with the range item.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 滚轮选择联动项: 从 rangeDesc 中选一项, 值为 rangeValue 中同一下标的值.
 */
public class CmtyUiTypeWheelData extends CmtyUiTypeTextData {
    /**
     * Id of the single wheel; the dialog's selection is read back under the same id.
     */
    private static final int WHEEL_ID = 1;

    /** 单位, 显示在滚轮右侧 */
    public String unit;
    public List<String> rangeDesc;
    public List<Integer> rangeValue;
    public int currentValue;

    CmtyUiTypeWheelData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        // Both lists must be the same length, because an index found in one is used on the other.
        return mFragment != null && !SysUtils.Arrays.isEmpty(rangeDesc)
                && !SysUtils.Arrays.isEmpty(rangeValue) && rangeDesc.size() == rangeValue.size();
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // indexOf finds the first match, so with duplicate values the first text is shown. A value
        // not in the list shows the prompt.
        int index = rangeValue.indexOf(currentValue);
        desc = index >= 0 ? rangeDesc.get(index) : ThemeManager.getString(R.string.lnkg_click_config);
    }

    @Override
    public void onClickItem(View v) {
        // A value not in the list gives -1, and the wheel then starts at the first entry.
        final WheelDialogFragment dialog = buildWheelDialog(title, unit, rangeDesc, rangeValue.indexOf(currentValue));
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = dialog.getSelectedIndex(WHEEL_ID);
                if (index >= 0 && index < rangeValue.size()) {
                    currentValue = rangeValue.get(index);
                    invokeWheelValue();
                    notifyDataChanged();
                }
            }
        });
        dialog.show(mFragment);
    }

    /**
     * 通知选中的值
     */
    protected void invokeWheelValue() {
        invokeSetValue(currentValue);
    }

    /**
     * 单个滚轮的选择对话框, 选中项由 getSelectedIndex(1) 读取
     * @param index 当前下标, 无效时选中第一项
     */
    static WheelDialogFragment buildWheelDialog(String title, String unit, List<String> texts, int index) {
        WheelDialogFragment dialog = DialogFactory.buildWheelDialog(title, "");
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(WHEEL_ID);
        // A negative index is raised to 0, so the wheel always starts on an existing entry when
        // texts is not empty.
        item.label(unit).setDataSource(texts).currentIndex(Math.max(index, 0));
        dialog.addItems(item);
        dialog.setNegativeMsg(R.string.common_cancel);
        return dialog;
    }
}
