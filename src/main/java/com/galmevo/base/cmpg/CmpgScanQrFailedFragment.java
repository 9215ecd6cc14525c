/*
 * Shows a fixed error page after a scanned code is not recognised. The style-60 state layout is
 * filled with the failure image, texts and a single Exit button, and tapping that button closes
 * the page. It needs no data, so initDatas always returns true.
 */
package com.galmevo.base.cmpg;

import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60CfgBaseStateFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.widget.SepLinearView;

/**
 * The scanned code is not one this app knows.
 */
public class CmpgScanQrFailedFragment extends CmpgStyle60CfgBaseStateFragment {

    public static void showThisPage(@NonNull BaseFragment from) {
        SimpleActivity.startFragment(from.getContext(), CmpgScanQrFailedFragment.class);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.bsvw_comm_scan));
        setPageStep(0, 0);
        setImgFailed();
        setStateText(getStringSafely(R.string.bsvw_scan_qr_failed));
        setStateDesc(getStringSafely(R.string.bsvw_scan_qr_failed_desc));
        setLinearButton(new String[]{getStringSafely(R.string.bsvw_comm_exit)});
    }

    @Override
    public void onItemClick(SepLinearView parent, String text, int position) {
        // There is only one button, so any click closes the page.
        finish();
    }
}
