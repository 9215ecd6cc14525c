/*
 * Builds a plug's shortcut card: one power button whose text and background follow the on state. A
 * tap asks for the opposite state, reports the result in a tip and forces a redraw. The device
 * comes from updateDev, the button from createDevChildView.
 */
package com.galmevo.wuneng.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengDev;

/**
 * Shortcut of a plug: one button showing whether it is on; a tap switches it.
 */
public class WunengDevShortFragment extends CmpgDevShortFragment {
    private WunengDev mWunengDev;
    private TextView mBtnPower;

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // A device of another type leaves any earlier plug in place, so the result stays true once
        // a plug has been set.
        if (dev instanceof WunengDev) {
            mWunengDev = (WunengDev) dev;
        }
        return mWunengDev != null;
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout llParent) {
        // Inflating with a parent attaches the layout to llParent and returns llParent, so the
        // button is found through it.
        View view = View.inflate(getContext(), R.layout.wung_dev_short_fragment, llParent);
        mBtnPower = (TextView) view.findViewById(R.id.wung_dev_short_power);
        setOnClickListener(mBtnPower);
        return true;
    }

    @Override
    protected boolean onClickChildView(View v) {
        if (v == mBtnPower) {
            int ret = mWunengDev.ctrlPower(!mWunengDev.isPowerOn());
            showLongMsgTips(getString(ret == 0 ? R.string.bsvw_comm_apply_success_tips : R.string.bsvw_comm_fail));
            refreshPageUi(true);
            return true;
        }
        // False for any view other than the power button.
        return false;
    }

    @Override
    protected void refreshDevPageUi() {
        // Skips redraws that come before a plug has been set.
        if (mWunengDev == null) {
            return;
        }
        boolean on = mWunengDev.isPowerOn();
        mBtnPower.setText(on ? R.string.wung_device_on : R.string.wung_device_off);
        mBtnPower.setBackgroundResource(on ? R.drawable.wung_short_on : R.drawable.wung_short_off);
    }
}
