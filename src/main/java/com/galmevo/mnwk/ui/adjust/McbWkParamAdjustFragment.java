/*
 * Parameter adjust page. It is the base adjust page with adjust type 5 and mode 0. Its title
 * reuses the common device-setting adjust string, its tips are its own, and success broadcasts the
 * on/off adjust page action before the page closes.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;

import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * Parameter adjustment: adjusts the control parameters to the matched code.
 */
public class McbWkParamAdjustFragment extends McbWkAdjustBaseFragment {

    public static void showThisPage(Context context, int handle) {
        showPage(context, McbWkParamAdjustFragment.class, handle, 0);
    }

    @Override
    protected byte getAdjustType() {
        return 5;
    }

    @Override
    protected int getTitleRid() {
        return R.string.bsvw_dev_setting_adjust_params;
    }

    @Override
    protected int getTipsRid() {
        return R.string.mnwk_param_adjust_tips;
    }

    @Override
    protected String getResultAction() {
        return McbWukongTabFragment.SF_ONOFF_ADJUST_PAGE_ACTION;
    }
}
