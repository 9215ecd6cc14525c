/*
 * Offers a list of intervals built from consecutive endpoints and reports the chosen interval's
 * two endpoints. With n endpoints there are n - 1 intervals, so the wheel shows only the first n -
 * 1 descriptions. The row shows the chosen interval's description, or a prompt to configure.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 区间选择联动项: rangeValue 为区间端点, 第 i 个区间为 [rangeValue[i], rangeValue[i + 1]],
 * 描述为 rangeDesc[i]. 值为所选区间的两个端点.
 */
public class CmtyUiTypeRangeData extends CmtyUiTypeTextData {
    public List<Integer> rangeValue;
    public List<String> rangeDesc;
    /** 当前区间下标, -1 为未配置 */
    public int currentIndex = -1;

    CmtyUiTypeRangeData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        // At least two endpoints and one description per interval are needed. For example,
        // endpoints [0, 10, 20] need two descriptions; any extra descriptions are ignored.
        return mFragment != null && !SysUtils.Arrays.isEmpty(rangeValue) && rangeValue.size() >= 2
                && !SysUtils.Arrays.isEmpty(rangeDesc) && rangeDesc.size() >= rangeValue.size() - 1;
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // An index outside 0 to size - 2, including the initial -1, shows the prompt.
        desc = currentIndex >= 0 && currentIndex < rangeValue.size() - 1 ? rangeDesc.get(currentIndex)
                : ThemeManager.getString(R.string.lnkg_click_config);
    }

    @Override
    public void onClickItem(View v) {
        final WheelDialogFragment dialog = CmtyUiTypeWheelData.buildWheelDialog(title, null,
                rangeDesc.subList(0, rangeValue.size() - 1), currentIndex);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = dialog.getSelectedIndex(1);
                if (index >= 0 && index < rangeValue.size() - 1) {
                    currentIndex = index;
                    // Example: endpoints [0, 10, 20] with index 1 report 10 and 20.
                    invokeSetValue(rangeValue.get(index), rangeValue.get(index + 1));
                    notifyDataChanged();
                }
            }
        });
        dialog.show(mFragment);
    }
}
