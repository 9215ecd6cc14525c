/*
 * Auto adjust page. It fills in the base adjust page with adjust type 1 and its own title and
 * tips. Like the position page, it passes on the mode its caller chose, so the start button sends
 * that mode byte. On success it broadcasts the on/off adjust page action.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;

import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * Auto adjustment: mode 0 adjusts the code, 1 adjusts again after a failed control.
 */
public class McbWkAutoAdjustFragment extends McbWkAdjustBaseFragment {

    public static void showThisPage(Context context, int handle, int mode) {
        // The mode goes into the page's extras, and the base page reads it back in initField. A
        // mode left out there falls back to 0.
        showPage(context, McbWkAutoAdjustFragment.class, handle, mode);
    }

    @Override
    protected byte getAdjustType() {
        return 1;
    }

    @Override
    protected int getTitleRid() {
        return R.string.cmac_code_adjust;
    }

    @Override
    protected int getTipsRid() {
        return R.string.mnwk_auto_adjust_tips;
    }

    @Override
    protected String getResultAction() {
        return McbWukongTabFragment.SF_ONOFF_ADJUST_PAGE_ACTION;
    }
}
