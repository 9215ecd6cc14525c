/*
 * On/off check page. It is the base adjust page with adjust type 0 and the mode fixed at 0, so the
 * start button always sends type 0 with mode 0. When the mapped result is zero, it broadcasts the
 * on/off adjust page action and closes.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;

import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * On/off check: sends an on/off command and checks that the aircon answers.
 */
public class McbWkOnoffAdjustFragment extends McbWkAdjustBaseFragment {

    public static void showThisPage(Context context, int handle) {
        showPage(context, McbWkOnoffAdjustFragment.class, handle, 0);
    }

    @Override
    protected byte getAdjustType() {
        return 0;
    }

    @Override
    protected int getTitleRid() {
        return R.string.mnwk_onoff_check;
    }

    @Override
    protected int getTipsRid() {
        return R.string.mnwk_onoff_check_tips;
    }

    @Override
    protected String getResultAction() {
        return McbWukongTabFragment.SF_ONOFF_ADJUST_PAGE_ACTION;
    }
}
