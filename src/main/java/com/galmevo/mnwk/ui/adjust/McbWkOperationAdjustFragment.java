/*
 * Operation adjust page. It is the base adjust page with adjust type 4 and a fixed mode of 0.
 * Pressing start sends that pair to the device. A zero result broadcasts the on/off adjust page
 * action, and any other result shows the failure alert and keeps the page open.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;

import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * Operation adjustment (one-way IR): sends the current state again after a failed control.
 */
public class McbWkOperationAdjustFragment extends McbWkAdjustBaseFragment {

    public static void showThisPage(Context context, int handle) {
        // Callers can't choose a mode here, so the command's mode byte is always 0.
        showPage(context, McbWkOperationAdjustFragment.class, handle, 0);
    }

    @Override
    protected byte getAdjustType() {
        return 4;
    }

    @Override
    protected int getTitleRid() {
        return R.string.mnwk_operation_adjust;
    }

    @Override
    protected int getTipsRid() {
        return R.string.mnwk_operation_adjust_tips;
    }

    @Override
    protected String getResultAction() {
        return McbWukongTabFragment.SF_ONOFF_ADJUST_PAGE_ACTION;
    }
}
