/*
 * Acts as a click listener that opens a wheel dialog on the given fragment. The dialog holds ten
 * generated remote-name entries, a cancel button and an OK button whose handler reads the
 * selection of the dialog's item.
 */
package com.galmevo.qswhirt.ui.helper;

import android.view.View;

import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class PageSpinnerHelper implements View.OnClickListener {
    private QswIrControlFragment mFragment;

    public PageSpinnerHelper(final QswIrControlFragment fragment) {
        mFragment = fragment;
    }

    public void setCurDesc(String desc) {
    }

    @Override
    public void onClick(View view) {
        showWheelDialog();
    }

    private void showWheelDialog() {
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(null, null);
        // The item is built with 2, and the OK handler reads the selection with the same 2, which
        // links the two calls.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        List<String> dataSource = new ArrayList<>();

        for (int i = 0; i < 10; ++i) {
            // Entries are the fixed prefix followed by 0 to 9.
            dataSource.add("遥控器名称" + i);
        }

        item.setDataSource(dataSource)
                .currentValue("");

        dialogFragment.addItems(item);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.getSelectedValue(2);
                Log.Fragment.d("selected=");
            }
        });
        dialogFragment.show(mFragment);
    }
}
