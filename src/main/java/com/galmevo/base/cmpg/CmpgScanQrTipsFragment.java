package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.cmpg.config.CmpgSmartConfigFragment;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60CfgBaseStateFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.widget.SepLinearView;

/**
 * Shown after a device's QR code is scanned: put the device into config mode, then start config.
 */
public class CmpgScanQrTipsFragment extends CmpgStyle60CfgBaseStateFragment {

    /**
     * @param handle handle of the family that scanned, under "bf.k.handle"
     * @param result the scanned code; it only marks a device code, the page does not read it
     */
    public static void showThisPage(@NonNull Context context, int handle, String result) {
        Bundle data = new Bundle();
        data.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, CmpgScanQrTipsFragment.class, data);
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
        setTitle(getStringSafely(R.string.bsvw_comm_add_device));
        setPageStep(0, 0);
        setImgSuccess();
        setStateText(getStringSafely(R.string.bsvw_scan_qr_dev_found));
        setStateDesc(getStringSafely(R.string.bsvw_scan_qr_dev_tips));
        setLinearButton(new String[]{getStringSafely(R.string.bsvw_comm_cancel),
                getStringSafely(R.string.bsvw_comm_next)});
    }

    @Override
    public void onItemClick(SepLinearView parent, String text, int position) {
        // The second button (Next) starts config; either button closes the page.
        if (position == 1) {
            CmpgSmartConfigFragment.showThisPageDirect(this);
        }
        finish();
    }
}
