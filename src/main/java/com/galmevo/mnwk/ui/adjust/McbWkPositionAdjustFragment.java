/*
 * Position adjust page. It is the base adjust page with adjust type 3. Its mode comes from the
 * caller, as on the auto page. It shares the orientation page's tips string and result broadcast,
 * so the tab page handles both pages' success the same way.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;

import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * Position adjustment (devices with auto check): finds where the IR is sent from.
 */
public class McbWkPositionAdjustFragment extends McbWkAdjustBaseFragment {

    public static void showThisPage(Context context, int handle, int mode) {
        showPage(context, McbWkPositionAdjustFragment.class, handle, mode);
    }

    @Override
    protected byte getAdjustType() {
        return 3;
    }

    @Override
    protected int getTitleRid() {
        return R.string.mnwk_irt_adjust;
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
