/*
 * Orientation adjust page. It is the base adjust page with adjust type 2 and mode 0. Unlike the
 * on/off, operation and parameter pages, a successful command broadcasts the orientation page
 * action, the same one the position page sends.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;

import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * Orientation adjustment: finds the IR sending direction.
 */
public class McbWkOrientationFragment extends McbWkAdjustBaseFragment {

    public static void showThisPage(Context context, int handle) {
        showPage(context, McbWkOrientationFragment.class, handle, 0);
    }

    @Override
    protected byte getAdjustType() {
        return 2;
    }

    @Override
    protected int getTitleRid() {
        return R.string.mnwk_adjust_orientation;
    }

    @Override
    protected int getTipsRid() {
        return R.string.mnwk_orientation_tips;
    }

    @Override
    protected String getResultAction() {
        return McbWukongTabFragment.SF_ORIENTATION_PAGE_ACTION;
    }
}
