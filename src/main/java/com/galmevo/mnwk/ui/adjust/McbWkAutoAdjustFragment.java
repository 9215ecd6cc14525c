package com.galmevo.mnwk.ui.adjust;

import android.content.Context;

import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * 自动校正：mode 0 为校正编码，1 为控制失败后的重新校正。
 */
public class McbWkAutoAdjustFragment extends McbWkAdjustBaseFragment {

    public static void showThisPage(Context context, int handle, int mode) {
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
