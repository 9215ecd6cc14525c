/*
 * Supplies the timer edit page with one checkbox row that sets whether an on/off timer switches
 * the device on or off. Any other timer kind, and any period timer, gets an empty list. The row's
 * listener writes the checkbox state into the timer object it was built from and then asks the
 * host fragment to rebuild its rows.
 */
package com.galmevo.timer.impl;

import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.timer.R;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;

import java.util.ArrayList;
import java.util.List;

/**
 * The switch row of an on/off timer: whether the timer switches the device on or off.
 */
public class OnOffTimerExtraImpl extends BaseTimerExtraImpl {

    @Override
    public List<BaseHolderData> provideItemData(ClibTimer clibTimer) {
        List<BaseHolderData> datas = new ArrayList<>();
        // A period timer switches on and back off by itself.
        if (!(clibTimer instanceof ClibOnoffTimer) || clibTimer.isPeriod()) {
            return datas;
        }
        // The cast follows the type check above, and the variable is final so that the listener
        // changes this same object. On the edit page this object is its working copy.
        final ClibOnoffTimer timer = (ClibOnoffTimer) clibTimer;
        SimpleCheckData checkData = new SimpleCheckData();
        checkData.title = ThemeManager.getString(R.string.cmtm_edit_switch);
        checkData.checked = timer.isOnoff();
        checkData.checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view that is not a CheckBox counts as unchecked, so the timer is set to off.
                timer.setOnOff(v instanceof CheckBox && ((CheckBox) v).isChecked());
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
            }
        };
        datas.add(checkData);
        return datas;
    }
}
